/*
 * Builds each item in code as a centred TextView that is as wide as its text and fills the bar's
 * height. Its holder wraps it in a Binding that names the view. Binding an item writes the mode's
 * name and applies tintList when one is set. Binding never sets the selected state; that comes
 * from callers such as ModeSelectEndAction calling setSelected on the view.
 */
package ta;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import n4.CameraMode;

/** The mode bar's items: one word per camera mode, tinted; the current one is selected. */
public class CameraModeAdapter extends RecyclerView.Adapter<CameraModeAdapter.CameraModeViewHolder> {
    private final List<CameraMode> modes;
    public ColorStateList tintList;
    public boolean fullScreen;

    public CameraModeAdapter(List<CameraMode> modes) {
        this.modes = modes;
    }

    @NonNull
    @Override
    public CameraModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        // 12dp of side padding converted to pixels: 36 px on a screen of density 3.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, 0, padding, 0);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CameraModeViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraModeViewHolder holder, int position) {
        // Shows the enum constant's name() as written in code, not a localised label.
        holder.binding.modeView.setText(modes.get(position).name());
        // Without tintList, a recycled view keeps whatever colour it had before.
        if (tintList != null) {
            holder.binding.modeView.setTextColor(tintList);
        }
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    public static class CameraModeViewHolder extends RecyclerView.ViewHolder {
        public final Binding binding;

        CameraModeViewHolder(TextView view) {
            super(view);
            binding = new Binding(view);
        }
    }

    /** The item's views. */
    public static class Binding {
        public final TextView modeView;

        Binding(TextView modeView) {
            this.modeView = modeView;
        }
    }
}
