/*
 * Shows a list of Bankcards entries, each row with a bank logo picked from the card's bank code,
 * the bank name followed by the code, and the card number. The list starts empty and is replaced
 * whole through setmList, which does not notify, so the caller refreshes the adapter afterward.
 * Tapping a row sends its position to the single OnItemClickListener set through
 * setOnItemClickListener.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Bankcards;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Bankcards> mList;
    private int mPosition;
    private OnItemClickListener listener;

    public BankListAdapter(Context context) {
        // Starting with an empty list keeps getCount at 0 before setmList is called.
        mList = new ArrayList<>();
        mContext = context;
    }
    public List<Bankcards> getmList() {
        return mList;
    }
    /**
     * Swaps the list reference without calling notifyDataSetChanged; a null list makes getCount
     * return 0 and getItem return null.
     */
    public void setmList(List<Bankcards> mList) {

        this.mList = mList;
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return mList != null ? i : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is not used, so the
        // logo, texts and click listener are always set on a fresh view.
        View vi = View.inflate(mContext, R.layout.banklist_item, null);

        ImageView bankImage = (ImageView) vi.findViewById(R.id.img_bank);

        // The code is matched exactly, case included. For example, "ICBC" gets the icbc logo,
        // while "icbc" or any unlisted code falls through to the default yinlian image.
        String banks = mList.get(position).getBank_code();

        switch (banks) {
            case "CCB":
                bankImage.setBackgroundResource(R.mipmap.ccb);
                break;
            case "ICBC":
                bankImage.setBackgroundResource(R.mipmap.icbc);
                break;
            case "CMBC":
                bankImage.setBackgroundResource(R.mipmap.cmbc);
                break;
            case "COMM":
                bankImage.setBackgroundResource(R.mipmap.coom);
                break;
            case "CIB":
                bankImage.setBackgroundResource(R.mipmap.cib);
                break;
            case "CITIC":
                bankImage.setBackgroundResource(R.mipmap.citic);
                break; case "PSBC":
                bankImage.setBackgroundResource(R.mipmap.psbc);
                break; case "BOS":
                bankImage.setBackgroundResource(R.mipmap.bos);
                break; case "NBCB":
                bankImage.setBackgroundResource(R.mipmap.nbcb);
                break;case "HCCB":
                bankImage.setBackgroundResource(R.mipmap.hccb);
                break;case "CEB":
                bankImage.setBackgroundResource(R.mipmap.ceb);
                break;case "GDB":
                bankImage.setBackgroundResource(R.mipmap.gdb);
                break;case "SPDB":
                bankImage.setBackgroundResource(R.mipmap.spdb);
                break;case "BOC":
                bankImage.setBackgroundResource(R.mipmap.boc);
                break;
            default:
                bankImage.setBackgroundResource(R.mipmap.yinlian);
                break;
        }

        LinearLayout linearLayout = (LinearLayout) vi.findViewById(R.id.ll_banklist_main);
        // The listener is read at click time, not at bind time, so a listener registered after the
        // rows were built still receives clicks.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        ((TextView) vi.findViewById(R.id.tv_bank_name)).setText(mList.get(position).getBank_name() + "   " + mList.get(position).getBank_code());

        ((TextView) vi.findViewById(R.id.tv_bank_no)).setText(mList.get(position).getBank_card_no());

        return vi;
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
