/*
 * Shows a list of TemData readings in a RecyclerView. onCreateViewHolder inflates a row, TDHolder
 * finds its four text views once, and onBindViewHolder fills them from the reading at that
 * position. The list is held by reference, so whoever changes it must call the adapter's notify
 * methods.
 */
package zalvotia.net.cn.thermometer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TemDataAdapter extends RecyclerView.Adapter<TemDataAdapter.TDHolder> {
    private ArrayList<TemData> dataList;

    public TemDataAdapter (ArrayList<TemData> dataList){
        this.dataList = dataList;
    }
    
    @Override
    @NonNull
    public TDHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_rv_item_view, parent, false);
        return new TDHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TDHolder holder, int position) {
        TemData data = dataList.get(position);
        // The raw position is shown, so row numbers start at 0.
        holder.noTv.setText(String.valueOf(position));
        holder.timeTv.setText(data.getTime());
        holder.statusTv.setText(data.getMode());
        // Float-plus-String concatenation uses Java's default float text: 36.5f with unit "C"
        // gives "36.5C", and a null unit gives "36.5null".
        holder.temTv.setText(data.getTem()+data.getTemUnit());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class TDHolder extends RecyclerView.ViewHolder {

        TextView noTv;
        TextView timeTv;
        TextView temTv;
        TextView statusTv;

        public TDHolder(View itemView) {
            super(itemView);
            noTv = itemView.findViewById(R.id.item_no);
            timeTv = itemView.findViewById(R.id.item_time);
            temTv = itemView.findViewById(R.id.item_tem);
            statusTv = itemView.findViewById(R.id.item_status);
        }
    }
}
