/*
 * Adapts a list of items for a list view and hands each row's drawing to a holder that subclasses
 * create in getHolder. getView reuses the holder kept as the tag of a recycled row view, or asks
 * for a new one, and then binds the item at that position. load posts to the server with the saved
 * token. On a SUCCESS status it replaces the whole list with the parsed data array and redraws;
 * any other status goes to the login redirect helper.
 */
package me.galtevan.haohushi.nurse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import me.galtevan.haohushi.nurse.hoder.BaseHolder;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表通用适配器: 每一行由一个 holder 显示
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero rows. load assigns a new list to this field
	 * instead of editing it, so the list passed to the constructor is left unchanged.
	 */
	public List<T> mDatas;

	public MyBaseAdapter(List<T> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			holder = getHolder();
		} else {
			// A recycled row view is expected to carry its holder as its tag, so this cast gives
			// back the holder that built that row.
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}

	protected abstract BaseHolder<T> getHolder();

	/**
	 * 从服务器取列表 (data 为数组) 并刷新
	 */
	public void load(String url, final Type listType) {
		ApiHttpClient.postJson(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("status").equals("SUCCESS")) {
						// listType must describe a list of T, such as the type of List of the row
						// class, because Gson builds the elements from it. If the data array is
						// missing, a JSONException is thrown and the old list stays.
						mDatas = new Gson().fromJson(response.getJSONArray("data").toString(), listType);
						notifyDataSetChanged();
					} else {
						ApiClientHelper.jumpLogin(response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ApiClientHelper.ShowNetUnused(errorResponse);
			}
		});
	}
}
