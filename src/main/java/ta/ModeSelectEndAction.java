package ta;

/** After the selected mode item has grown, it is marked selected. */
public final class ModeSelectEndAction implements Runnable {
    private final CameraModeAdapter.CameraModeViewHolder holder;

    public ModeSelectEndAction(CameraModeAdapter.CameraModeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.binding.modeView.setSelected(true);
    }
}
