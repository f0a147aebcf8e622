// Stand-in for Android-PickerView's OptionsPickerView: replaces it because no registry serves it.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPickerView<T> extends Dialog {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final TextView mTitle;
	private final ListView mList;
	private OnOptionsSelectListener mListener;
	private boolean mCyclic;

	public OptionsPickerView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitle = new TextView(getContext());
		mTitle.setPadding(24, 24, 24, 24);
		mList = new ListView(context);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.onOptionsSelect(position, 0, 0);
				}
				dismiss();
			}
		});
		root.addView(mTitle);
		root.addView(mList);
		setContentView(root);
	}

	public void setPicker(ArrayList<T> items) {
		mList.setAdapter(new ArrayAdapter<T>(getContext(), android.R.layout.simple_list_item_single_choice, items));
	}

	/** Call after setPicker. */
	public void setSelectOptions(int option1) {
		mList.setItemChecked(option1, true);
		mList.setSelection(option1);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		mListener = listener;
	}
}
