/*
 * Feeds a RecyclerView with one fixed header row followed by one row per CallColorInfo, so adapter
 * position p shows data index p-1. Each row shows the key in its own colors, plus two swatches
 * that give those colors as hex text and highlight while focused. Clicking a swatch on a data row
 * posts a CallColorClickEvent on RxBus carrying the view holder and the clicked view, which the
 * activity uses to edit the row.
 */
package cc.galledor.cloudfoxtv.settings;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.pojo.CallColorInfo;

import com.hwangjr.rxbus.RxBus;

import java.util.List;

public class CallColorSettingAdapter extends RecyclerView.Adapter<CallColorSettingAdapter.CallColorSettingViewHolder> {
    private Context mContext;
    /**
     * Set by the activity after loading; may be null, in which case only the header is shown.
     */
    private List<CallColorInfo> data;

    public void setData(List<CallColorInfo> data) {
        this.data = data;
    }

    public List<CallColorInfo> getData() {
        return data;
    }

    /**
     * Each row takes one eleventh of the list's height.
     */
    private int heightRatio = 11;

    public CallColorSettingAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public CallColorSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CallColorSettingViewHolder viewHolder = new CallColorSettingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_call_color_setting, parent, false));
        // Uses the parent's current height, e.g. a 1100 pixel list gives 1100 / 11 = 100 pixel
        // rows; integer division drops any remainder.
        viewHolder.itemView.getLayoutParams().height = parent.getHeight() / heightRatio;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CallColorSettingViewHolder holder, int position) {
        // Position 0 is the header: labels instead of data, a dark background, and swatches that
        // are not focusable so focus skips them.
        if (position == 0) {
            holder.vTextColor.setFocusable(false);
            holder.vBackgroundColor.setFocusable(false);
            holder.tvKeyName.setText(R.string.key_name);
            // A recycled data row leaves its text color; the swatches keep the default one.
            holder.tvKeyName.setTextColor(holder.vTextColor.getTextColors());
            holder.vBackgroundColor.setText(R.string.background_color);
            holder.vTextColor.setText(R.string.text_color);
            holder.tvKeyName.setBackgroundResource(R.color.colorPrimaryDark);
            holder.vBackgroundColor.setBackgroundResource(R.color.colorPrimaryDark);
            holder.vTextColor.setBackgroundResource(R.color.colorPrimaryDark);
            return;
        }
        holder.vTextColor.setFocusable(true);
        holder.vBackgroundColor.setFocusable(true);
        // A recycled header row leaves its dark background on the swatches.
        holder.vBackgroundColor.setBackgroundColor(Color.TRANSPARENT);
        holder.vTextColor.setBackgroundColor(Color.TRANSPARENT);

        // This is the header offset: data row n sits at adapter position n + 1.
        CallColorInfo callColorInfo = data.get(position - 1);
        holder.tvKeyName.setText(callColorInfo.key);
        holder.tvKeyName.setTextColor(callColorInfo.textColor);
        holder.tvKeyName.setBackgroundColor(callColorInfo.backgroundColor);
        // Swatch text is reset to "#" and the hex digits are appended, e.g. white gives #FFFFFF.
        holder.vBackgroundColor.setText("#");
        holder.vTextColor.setText("#");
        holder.vBackgroundColor.append(getColorStr(callColorInfo.backgroundColor));
        holder.vTextColor.append(getColorStr(callColorInfo.textColor));

        holder.vBackgroundColor.setFocusable(true);
        holder.vTextColor.setFocusable(true);
        // The first data row's background swatch takes focus when bound, so focus starts on the
        // first editable cell.
        if (position == 1) {
            holder.vBackgroundColor.requestFocus(View.FOCUS_FORWARD);
        }
    }

    // hex RGB without the alpha byte
    private String getColorStr(int color) {
        // Integer.toHexString omits leading zeros; for 0xFFFFFFFF it gives FFFFFFFF, whose first
        // two alpha digits are cut to leave FFFFFF, while shorter results are returned unchanged.
        String result = Integer.toHexString(color).toUpperCase();
        if (result.length() == 8) {
            result = result.substring(2);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // Always at least one, for the header row.
        return data == null ? 1 : data.size() + 1;
    }

    public static class CallColorSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        TextView tvKeyName, vBackgroundColor, vTextColor;

        public CallColorSettingViewHolder(View itemView) {
            super(itemView);
            tvKeyName = itemView.findViewById(R.id.tv_key_name);
            vBackgroundColor = itemView.findViewById(R.id.v_color_background);
            vTextColor = itemView.findViewById(R.id.v_color_text);
            vBackgroundColor.setOnClickListener(this);
            vTextColor.setOnClickListener(this);
            vBackgroundColor.setOnFocusChangeListener(this);
            vTextColor.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // The header posts no event; other rows send this holder and the clicked swatch so the
            // receiver can read the current adapter position.
            if (getAdapterPosition() == 0) {
                return;
            }
            RxBus.get().post(new CallColorClickEvent(this, v));
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Focused swatches get a fixed dark highlight and go back to transparent, matching
                // the data-row background set in onBindViewHolder.
                v.setBackgroundColor(0xFF06185B);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public static class CallColorClickEvent {
        public CallColorSettingViewHolder viewHolder;
        public View clickView;

        public CallColorClickEvent(CallColorSettingViewHolder viewHolder, View clickView) {
            this.viewHolder = viewHolder;
            this.clickView = clickView;
        }
    }

}
