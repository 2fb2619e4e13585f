/*
 * Immutable value that holds five flags describing a check-in button. The equals, hashCode and
 * toString methods all cover the same five flags in the same order, so two instances built from
 * equal flags are equal and hash alike. Read isCheckedIn through its public field, because it has
 * no getter.
 */
package app.home;

public final class CheckInButtonState {
    public final boolean canCheckIn;
    public final boolean isCheckedIn;
    public final boolean isLoading;
    public final boolean isStatusLoaded;
    public final boolean isLogin;

    public CheckInButtonState(boolean canCheckIn, boolean isCheckedIn, boolean isLoading, boolean isStatusLoaded,
                              boolean isLogin) {
        this.canCheckIn = canCheckIn;
        this.isCheckedIn = isCheckedIn;
        this.isLoading = isLoading;
        this.isStatusLoaded = isStatusLoaded;
        this.isLogin = isLogin;
    }

    public final boolean getCanCheckIn() {
        return canCheckIn;
    }

    public final boolean isLoading() {
        return isLoading;
    }

    public final boolean isLogin() {
        return isLogin;
    }

    public final boolean isStatusLoaded() {
        return isStatusLoaded;
    }

    /**
     * Compares the flags one at a time and returns false at the first mismatch. A null or foreign
     * argument fails the instanceof check and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CheckInButtonState)) {
            return false;
        }
        CheckInButtonState other = (CheckInButtonState) o;
        if (canCheckIn != other.canCheckIn) {
            return false;
        }
        if (isCheckedIn != other.isCheckedIn) {
            return false;
        }
        if (isLoading != other.isLoading) {
            return false;
        }
        if (isStatusLoaded != other.isStatusLoaded) {
            return false;
        }
        return isLogin == other.isLogin;
    }

    /**
     * Folds the five flag hashes with multiplier 31 in field order. Boolean.hashCode gives 1231
     * for true and 1237 for false. So two states that differ only in isLogin have hashes exactly 6
     * apart, and states that differ only in isStatusLoaded are 186 apart. The largest sum stays
     * below 2^31, so the result never wraps.
     */
    @Override
    public int hashCode() {
        return (((Boolean.hashCode(canCheckIn) * 31 + Boolean.hashCode(isCheckedIn)) * 31 + Boolean.hashCode(isLoading)) * 31
                + Boolean.hashCode(isStatusLoaded)) * 31 + Boolean.hashCode(isLogin);
    }

    @Override
    public String toString() {
        return "CheckInButtonState(canCheckIn=" + canCheckIn + ", isCheckedIn=" + isCheckedIn + ", isLoading=" + isLoading
                + ", isStatusLoaded=" + isStatusLoaded + ", isLogin=" + isLogin + ")";
    }
}
