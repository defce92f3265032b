/*
 * Shows a list of JSON withdrawal records in a ListView, one row per record. Each row is inflated
 * from row_withdrawhistory once, and its TextViews are cached in a MyViewHolder that is stored as
 * the view's tag, so recycled rows skip the findViewById lookups. getView reads bank, account,
 * IFSC code, date, amount and status from the record, plus an optional transfer amount. A required
 * key that is missing ends binding for that row, and the fields after it keep the text they
 * already had.
 */
package com.sytaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawHistoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<JSONObject> JsonObjList = new ArrayList<JSONObject>();
	private LayoutInflater inflater;

	public WithdrawHistoryAdapter(Context context,
			ArrayList<JSONObject> myList) {
		// Only the reference is stored, so the adapter reads the caller's list directly rather
		// than a copy.
		this.JsonObjList = myList;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Looked up once per inflated row and reused for every position that row shows later.
	 */
	private class MyViewHolder {
		private TextView tvBankName, tvACNo, tvDate, tvAmount, tvIFSCCode,
				tvTransferAmount, tvStatus;

		public MyViewHolder(View item) {
			tvBankName = (TextView) item.findViewById(R.id.tvBankName);
			tvACNo = (TextView) item.findViewById(R.id.tvACNo);
			tvDate = (TextView) item.findViewById(R.id.tvDate);
			tvAmount = (TextView) item.findViewById(R.id.tvAmount);
			tvIFSCCode = (TextView) item.findViewById(R.id.tvIFSCCode);
			tvTransferAmount = (TextView) item
					.findViewById(R.id.tvTransferAmount);
			tvStatus = (TextView) item.findViewById(R.id.tvStatus);
		}

	}

	@Override
	public int getCount() {
		return JsonObjList.size();
	}

	@Override
	public Object getItem(int position) {
		return JsonObjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		// A null convertView means there is no row to recycle. Inflating with attachToRoot false
		// takes layout params from the parent without adding the row to it, which the ListView
		// does itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_withdrawhistory, parent,
					false);

			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (MyViewHolder) convertView.getTag();

		JSONObject jRowData = JsonObjList.get(position);

		try {
			// Each getString throws JSONException if its key is absent, which skips the rest of
			// this block.
			holder.tvBankName.setText(jRowData.getString(Constants.bank));
			holder.tvACNo.setText(jRowData.getString(Constants.account));
			holder.tvIFSCCode.setText(jRowData.getString(Constants.ifsc_code));
			// The stored date string goes through Utils.longToDate before display.
			holder.tvDate.setText(Utils.longToDate(jRowData.getString(Constants.date)));

			// The amount is prefixed with the R.string.rs text, e.g. that text followed by "500".
			holder.tvAmount.setText(context.getString(R.string.rs)
					+ jRowData.getString(Constants.amount));

			holder.tvStatus.setText(jRowData.getString(Constants.status));

			// The inner catch keeps any failure in the optional field from reaching the outer
			// handler.
			try {
				// Transfer amount is optional; without the key the row shows none.
				if (jRowData.has(Constants.transaction_amount)) {
					holder.tvTransferAmount
							.setText(context.getString(R.string.rs)
									+ jRowData
											.getString(Constants.transaction_amount));
				} else {
					// Clearing is needed because a recycled row may still show the previous
					// record's transfer amount.
					holder.tvTransferAmount.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;

	}

}
