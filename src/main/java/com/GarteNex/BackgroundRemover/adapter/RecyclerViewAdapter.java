package com.GarteNex.BackgroundRemover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.gallery.utility.ICallBack;

import java.util.List;

/** A strip of images, one a drawable id; a tap hands the item's position to the callback. */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Integer> drawableIds;
    private final ICallBack callBack;

    /** type 0 is the filter strip, 1 the background strip; both show the same kind of item. */
    public RecyclerViewAdapter(Context context, int type, List<Integer> drawableIds, ICallBack callBack) {
        this.context = context;
        this.drawableIds = drawableIds;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawableIds.get(position));
        holder.itemView.setOnClickListener(v -> callBack.onComplete(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }
}
