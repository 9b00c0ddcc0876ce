/*
 * Backs the main menu list from a fixed array of ItemDataRecyclerViewMenu rows. getItemViewType
 * picks a one-line layout (type 1) for rows with a null summary and a two-line layout (type 2)
 * otherwise. onCreateViewHolder inflates by that type, and onBindViewHolder fills the views and
 * installs a click handler. Each ViewHolder forwards taps and long presses to that handler, which
 * acts on the row position: settings, premium dialog, store page, share chooser or about screen.
 */
package com.belmebex.fline.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belmebex.fline.R;
import com.belmebex.fline.activity.AboutActivity;
import com.belmebex.fline.activity.SettingsActivity;
import com.belmebex.fline.interfaces.RecyclerViewListener;
import com.belmebex.fline.utils.ItemDataRecyclerViewMenu;

public class RecyclerViewAdapterMenu extends RecyclerView.Adapter<RecyclerViewAdapterMenu.ViewHolder> {
    Context mContext;
    private ItemDataRecyclerViewMenu[] itemsData;
    View itemLayoutView;

    public RecyclerViewAdapterMenu(Context context, ItemDataRecyclerViewMenu[] itemsData) {
        this.mContext = context;
        this.itemsData = itemsData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated with a null parent, so the root's XML layout params are not
        // applied.
        if (viewType == 1) {
            itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_one_layout, null);
        } else {
            itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_double_layout, null);
        }
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The share intent and the premium dialog builder are built on every bind and captured by
        // the click handler below. Only rows 3 and 1 use them. Html.fromHtml turns the paragraph
        // markup into styled text for EXTRA_TEXT.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml("<p>" + mContext.getString(R.string.share_text_msg) + " - " +
                        "https://play.google.com/store/apps/details?id=com.belmebex.fline" + "</p>"));

        MaterialDialog.Builder premiumDialog = new MaterialDialog.Builder(mContext)
                .title("Fline Premium")
                .content("Coming soon!")
                .neutralText("OK")
                .titleColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                .contentColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                .backgroundColor(ContextCompat.getColor(mContext, R.color.mainActivityBottomColor))
                .neutralColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                .icon(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));

        // Type 2 rows also get their summary; type 1 rows skip it, because their summary is null.
        if (getItemViewType(position) == 2) {
            viewHolder.txtViewTitle.setText(itemsData[position].getTitle());
            viewHolder.txtViewSummary.setText(itemsData[position].getSummary());
            viewHolder.imgViewIconUrl.setImageResource(itemsData[position].getIconUrl());
            viewHolder.imgViewActionUrl.setImageResource(itemsData[position].getActionUrl());
        } else {
            viewHolder.txtViewTitle.setText(itemsData[position].getTitle());
            viewHolder.imgViewIconUrl.setImageResource(itemsData[position].getIconUrl());
            viewHolder.imgViewActionUrl.setImageResource(itemsData[position].getActionUrl());
        }

        // A new handler replaces the holder's previous one on each bind, so a recycled holder
        // never runs the action of its earlier row.
        viewHolder.setClickListener(new RecyclerViewListener() {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
            // Activity.
            public Intent intentSettingsActivity = new Intent(mContext, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            public Intent intentAboutActivity = new Intent(mContext, AboutActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // The switch uses the holder's current layout position, not the position or
                // isLongClick arguments, so a long press runs the same action as a tap. The cases
                // follow the array order built in MainActivity, and any position above 4 does
                // nothing.
                switch (viewHolder.getLayoutPosition()) {
                    case 0:
                        mContext.startActivity(intentSettingsActivity);
                        break;
                    case 1:
                        premiumDialog.show();
                        break;
                    case 2:
                        // Opens the store page for this package through the market scheme; if no
                        // app handles it, startActivity throws ActivityNotFoundException.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.belmebex.fline")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 3:
                        mContext.startActivity(Intent.createChooser(sharingIntent, "Share using").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 4:
                        mContext.startActivity(intentAboutActivity);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsData.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the rate row has a null summary, so it is type 1 (one-line layout); the
        // settings row has a summary and is type 2.
        return itemsData[position].getSummary() == null ? 1 : 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public TextView txtViewTitle;
        public TextView txtViewSummary;
        public ImageView imgViewIconUrl;
        public ImageView imgViewActionUrl;
        private RecyclerViewListener clickListener;

        /**
         * Looks up all four child views once; if the inflated layout lacks one of these ids, that
         * field stays null.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = itemLayoutView.findViewById(R.id.item_title);
            txtViewSummary = itemLayoutView.findViewById(R.id.item_summary);
            imgViewIconUrl = itemLayoutView.findViewById(R.id.item_icon);
            imgViewActionUrl = itemLayoutView.findViewById(R.id.item_action);
            itemLayoutView.setOnClickListener(this);
            itemLayoutView.setOnLongClickListener(this);
        }

        public void setClickListener(RecyclerViewListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // clickListener is set in onBindViewHolder. The position passed is the holder's
            // current layout position.
            clickListener.onClick(view, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press reaches the same listener with isLongClick true; returning true consumes
            // it, so no tap follows.
            clickListener.onClick(view, getLayoutPosition(), true);
            return true;
        }
    }
}
