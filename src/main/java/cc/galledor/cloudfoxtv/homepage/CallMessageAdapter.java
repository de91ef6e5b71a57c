/*
 * Binds a list of call messages to table rows for a RecyclerView. setData only stores the list
 * reference, so refreshing the view is left to the caller. One view type, chosen with setViewType,
 * applies to every row and decides whether the row dividers show. Each row shows a 1-based number,
 * the caller name, the content, the time and a waiting or done state.
 */
package cc.galledor.cloudfoxtv.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.pojo.CallMessageInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the list board. View type 0 is a table row with dividers, type 1 the same cells
 * without them.
 */
public class CallMessageAdapter extends RecyclerView.Adapter<CallMessageAdapter.CallMessageViewHolder> {
    private Context mContext;
    private List<CallMessageInfo> data;
    private int viewType;
    /**
     * Pattern letter kk counts hours from 1 to 24, so a time just after midnight shows as 24, not
     * 00.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm:ss", Locale.CHINESE);

    public CallMessageAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CallMessageInfo> data) {
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so changing setViewType restyles all rows
        // together, and holders inflated under the old type are not reused for the new one.
        return viewType;
    }

    @Override
    public CallMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_call_message, parent, false);
        // Type 0 keeps all four dividers visible, and any other value removes them from the
        // layout.
        int dividerVisibility = viewType == 0 ? View.VISIBLE : View.GONE;
        itemView.findViewById(R.id.divider_1).setVisibility(dividerVisibility);
        itemView.findViewById(R.id.divider_2).setVisibility(dividerVisibility);
        itemView.findViewById(R.id.divider_3).setVisibility(dividerVisibility);
        itemView.findViewById(R.id.divider_4).setVisibility(dividerVisibility);
        return new CallMessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CallMessageViewHolder holder, int position) {
        // A non-empty count requires data to be set, so position always indexes a real list.
        CallMessageInfo callInfo = data.get(position);
        // Positions start at 0, so the first row reads 1.
        holder.tvSequenceNumber.setText(String.valueOf(position + 1));
        holder.tvCallName.setText(callInfo.callName);
        holder.tvCallContent.setText(callInfo.callContent);
        // callTime is taken as seconds; multiplying by 1000 gives the milliseconds
        // SimpleDateFormat expects, for example 90 becomes 90000.
        holder.tvCallTime.setText(timeFormat.format(callInfo.callTime * 1000));
        // Only status 0 reads as waiting; any other value shows as done.
        holder.tvMessageState.setText(callInfo.status == 0 ? R.string.state_waiting : R.string.state_done);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty instead of failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the five text views once per inflated row, so binding only sets their text.
     */
    static class CallMessageViewHolder extends RecyclerView.ViewHolder {
        TextView tvSequenceNumber, tvCallName, tvCallContent, tvCallTime, tvMessageState;

        CallMessageViewHolder(View itemView) {
            super(itemView);
            tvSequenceNumber = itemView.findViewById(R.id.tv_sequence_number);
            tvCallName = itemView.findViewById(R.id.tv_call_name);
            tvCallContent = itemView.findViewById(R.id.tv_call_content);
            tvCallTime = itemView.findViewById(R.id.tv_call_time);
            tvMessageState = itemView.findViewById(R.id.tv_message_state);
        }
    }
}
