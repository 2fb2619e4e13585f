package wa;

/** The skin beauty modes. */
public enum BeautyMode {
    SkinNatural, SkinMoist, Beauty
}
