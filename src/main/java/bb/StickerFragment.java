package bb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cb.StickerGroupItem;
import yc.ListItem;

/** One page of sticker groups, from the host activity's item source; a tap goes back to it. */
public class StickerFragment extends Fragment {
    static final String ARG_PAGE = "page";
    final List<ListItem> items = new ArrayList<>();
    long selectedGroupId = -1L;
    private RecyclerView list;

    public static StickerFragment newInstance(int page) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    int page() {
        return requireArguments().getInt(ARG_PAGE);
    }

    @SuppressWarnings("unchecked")
    private StickerDataSource.StickerDataCallback<ListItem> source() {
        return getActivity() instanceof StickerDataSource.StickerDataCallback
                ? (StickerDataSource.StickerDataCallback<ListItem>) getActivity() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ListItem item = items.get(position);
                TextView text = (TextView) holder.itemView;
                text.setText(item instanceof StickerGroupItem ? ((StickerGroupItem) item).group.name : "");
                text.setSelected(item instanceof StickerGroupItem && ((StickerGroupItem) item).group.groupId == selectedGroupId);
                text.setOnClickListener(v -> {
                    StickerDataSource.StickerDataCallback<ListItem> source = source();
                    if (source != null) {
                        source.onItemClick(item, page());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        reload();
        return list;
    }

    void reload() {
        StickerDataSource.StickerDataCallback<ListItem> source = source();
        items.clear();
        List<ListItem> pageItems = source == null ? null : source.getItems(page());
        if (pageItems != null) {
            items.addAll(pageItems);
        }
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /** What the pager's owner hears from the pages. */
    public interface Callback {
        default void onPageShown(int page) {
        }
    }
}
