/*
 * Binds the sorted city list to rows with sticky letter headers and index support. Each row shows
 * the city name, plus a tick when its code equals selectedCode and a location label when it equals
 * currentCode. A tap passes the clicked row view to the listener, and the listener works out the
 * position itself. The adapter reads the caller's list directly, so changes the owner makes show
 * up after a notify.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.view.sticky_recyclerview.IndexAdapter;
import com.pridadex.dorvafen.view.sticky_recyclerview.SectionedAdapter;
import com.pridadex.dorvafen.view.sticky_recyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class CitySelectAdapter extends SectionedAdapter<CityBean, CitySelectAdapter.CityViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    /**
     * The list is kept as given, not copied. getItemCount and getItem always read the owner's
     * current contents.
     */
    private List<CityBean> cities;
    private int selectedCode;
    private int currentCode;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public CitySelectAdapter(List<CityBean> cities, int selectedCode, int currentCode) {
        this.cities = cities;
        this.selectedCode = selectedCode;
        this.currentCode = currentCode;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the first letter's char value. For example, "B" gives 66, so rows with
        // the same first letter share one id. A null or empty letter gives -1.
        return TextUtils.isEmpty(getItem(position).getCityLetter()) ? -1
                : getItem(position).getCityLetter().charAt(0);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextView tvLetter = (TextView) viewHolder.itemView;
        String letter = getItem(position).getCityLetter();
        // Only the first character is shown, matching the character getHeaderId uses.
        tvLetter.setText(String.valueOf(letter.charAt(0)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.citylist_header, parent, false);
        RecyclerView.ViewHolder viewHolder =
                new RecyclerView.ViewHolder(v) {
                };
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(CityViewHolder viewHolder, int position) {
        viewHolder.nameText.setText(getItem(position).getName());
        // Both branches set visibility because holders are recycled, and a reused row would
        // otherwise keep the previous city's flag. INVISIBLE keeps the icon's space, so row layout
        // stays the same.
        if (getItem(position).getCityCode() == selectedCode) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        if (getItem(position).getCityCode() == currentCode) {
            viewHolder.currentText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.currentText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public CityViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city, parent, false);

        final CityViewHolder vh = new CityViewHolder(v);
        // The click listener is attached once per created holder. It reads itemClickListener at
        // click time, so a listener set after creation still gets the taps. With no listener, taps
        // are ignored.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        return vh;
    }

    /**
     * Rows and headers both read the city at the same index, so header and row positions always
     * line up.
     */
    @Override
    public CityBean getItem(int index) {
        return cities.get(index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView selectedIcon;
        public TextView currentText;

        public CityViewHolder(View view) {
            super(view);
            // These three ids must exist in item_city, or the casts and later setText or
            // setVisibility calls fail.
            nameText = (TextView) view.findViewById(R.id.tv_cityName);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_selectedFlag);
            currentText = (TextView) view.findViewById(R.id.tv_current_location);
        }
    }
}
