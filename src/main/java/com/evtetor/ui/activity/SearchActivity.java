/*
 * Runs the search screen, where a keyword can come from the search bar's submit, the search
 * button, a tapped history label or a tapped hot-word row, and every one of these routes ends in
 * onSearch. onSearch swaps the history/hot-word panel for the result pager, records the keyword in
 * a history list that is saved to preferences as JSON, and posts the keyword string on the default
 * EventBus. History is read back in initData, and hot words are fetched over the network into a
 * RecyclerView. The pager holds one SearchPageFragment per tab title, built once, and the adapter
 * hands each page the latest keyword when the pager asks for it. Clearing the text or closing the
 * search view brings the history panel back.
 */
package com.evtetor.ui.activity;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.ui.adpter.HotWordAdapter;
import com.evtetor.ui.fragment.SearchPageFragment;
import com.ralletro.flowapp.model.bean.HotWordBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.widget.tablayout.SlidingTabLayout;
import com.ralletro.flowapp.widget.view.SearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Preferences key for the history, stored as a JSON array of strings; initData reads it and
	 * addLabel rewrites it after every change.
	 */
	static String KEY_SEARCH_HISTORY_LIST = "key_search_history_list";
	private static final String TAG = SearchActivity.class.getSimpleName();

	SearchView mSearchView;

	private Button mBtnSearch;
	private ImageView mIvBack;

	/**
	 * Search history, newest first, trimmed to at most ten entries by addLabel; initData replaces
	 * it with the parsed saved list when one exists.
	 */
	List<String> labelList = new ArrayList<>();

	LabelsView mLabelsView;

	LinearLayout mSearchHistory;
	LinearLayout mSearchHistoryWord;
	LinearLayout mSearchResult;

	protected FragmentStatePagerAdapter mFragmentAdapter;
	protected SlidingTabLayout mTabLayout;
	protected ViewPager mViewPager;
	protected List<Fragment> mFragments = new ArrayList<>();
	protected List<String> mTitles;

	Button mBtnSearchCancel;

	private HotWordAdapter mHotWordAdapter;
	private RecyclerView mRvHotWord;

	/**
	 * Last value passed to onSearch, stored even when empty; the pager adapter's getItem copies it
	 * into the page it returns.
	 */
	private String mKeyWord;

	@Override
	public void initView() {
		super.initView();
		mSearchView = findViewById(R.id.sv_search_bar);
		mBtnSearch = findViewById(R.id.btn_search);
		mIvBack = findViewById(R.id.iv_back);
		mLabelsView = findViewById(R.id.lv_search_history_list);
		mSearchHistory = findViewById(R.id.fl_search_history);
		mSearchHistoryWord = findViewById(R.id.fl_search_history_hotword);
		mRvHotWord = findViewById(R.id.rv_hot_word);
		mSearchResult = findViewById(R.id.fl_search_result);

		mTabLayout = findViewById(R.id.tab_search_result);
		mViewPager = findViewById(R.id.vp_search_result);

		mHotWordAdapter = new HotWordAdapter();
		mRvHotWord.setAdapter(mHotWordAdapter);
		mRvHotWord.setLayoutManager(new LinearLayoutManager(this));

		// The title list sets the fragment count, the tab labels and the offscreen limit, so all
		// three stay in step with it.
		mTitles = SearchPageFragment.SearchTab.getTitles();
		getPageFragments();
		mViewPager.setAdapter(getAdapter());
		mTabLayout.setViewPager(mViewPager);
		// With a limit equal to the tab count, every page stays within range of the current one,
		// so no page is torn down when switching tabs.
		mViewPager.setOffscreenPageLimit(mTitles.size());

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSearchView.requestInputFocus();
			}
		}, 300);
	}

	@Override
	public void initData() {
		super.initData();
		// The empty default means nothing was saved, and labelList then keeps its empty initial
		// list.
		String searchHistoryList = PreUtils.getString(KEY_SEARCH_HISTORY_LIST, "");
		if (!TextUtils.isEmpty(searchHistoryList)) {
			// Generic types are erased at runtime, so Gson is given the full List<String> type
			// through TypeToken in order to build a list of strings.
			Type listType = new TypeToken<List<String>>() {
			}.getType();
			labelList = new Gson().fromJson(searchHistoryList, listType);
		}
		mLabelsView.setLabels(labelList);
		checkShowSearchHistory(labelList);

		requestHotWord();
	}

	@Override
	public void initListener() {
		super.initListener();
		mBtnSearch.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String keyword) {
				onSearch(keyword);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Only clearing the text reacts here, by returning to the history view; typing
				// alone never starts a search, only submit does.
				if (TextUtils.isEmpty(s)) {
					showSearchResult(false);
				}
				return false;
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				showSearchResult(false);
				return false;
			}
		});

		mLabelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
			@Override
			public void onLabelClick(TextView label, Object data, int position) {
				// onSearch calls addLabel with text that is already in the history, so the
				// duplicate check leaves the history order unchanged.
				onSearch(label.getText().toString());
				mSearchView.getSearchEditText().setText(label.getText().toString());
				mSearchView.clearFocus();
			}
		});


		mHotWordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The adapter's data is the list set by requestHotWord, so position indexes that
				// server list.
				List<HotWordBean> data = adapter.getData();
				String hotword = data.get(position).hotword;
				onSearch(hotword);
				mSearchView.getSearchEditText().setText(hotword);
				mSearchView.clearFocus();
			}
		});


	}

	public void setCurrentItem(int position) {
		mViewPager.setCurrentItem(position);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				String keyword = mSearchView.getKeyword();
				onSearch(keyword);
				mSearchView.clearFocus();
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}

	}

	/**
	 * Empty text and exact duplicates are ignored, and a repeated keyword is not moved to the
	 * front. A new keyword goes to index 0; for example, with ten entries, adding "cat" makes
	 * eleven and the oldest, at index 10, is dropped.
	 */
	private void addLabel(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		} else {
			for (String label : labelList) {
				if (label.equals(text)) {
					return;
				}
			}
		}
		labelList.add(0, text);

		if (labelList.size() > 10) {
			labelList.remove(labelList.size() - 1);
		}

		mLabelsView.setLabels(labelList);
		PreUtils.putString(KEY_SEARCH_HISTORY_LIST, new Gson().toJson(labelList));

		checkShowSearchHistory(labelList);
	}

	/**
	 * The parameter shadows the field, so callers decide which list is checked.
	 */
	private void checkShowSearchHistory(List<String> labelList) {
		if (ListUtils.isEmpty(labelList)) {
			mSearchHistory.setVisibility(View.GONE);
		} else {
			mSearchHistory.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Exactly one of the two panels is visible at a time: the result pager, or the history and
	 * hot-word panel.
	 */
	private void showSearchResult(boolean isShow) {
		if (isShow) {
			mSearchResult.setVisibility(View.VISIBLE);
			mSearchHistoryWord.setVisibility(View.GONE);
		} else {
			mSearchResult.setVisibility(View.GONE);
			mSearchHistoryWord.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected int getContentViewId() {
		return R.layout.activity_search;
	}

	/**
	 * An empty or null keyword still overwrites mKeyWord but changes nothing else. The keyword is
	 * posted as a plain String, so any subscriber for String on the default bus receives it.
	 */
	public void onSearch(String keyword) {
		this.mKeyWord = keyword;
		if (!TextUtils.isEmpty(mKeyWord)) {
			showSearchResult(true);
			addLabel(keyword);
			EventBus.getDefault().post(keyword);
		}
	}

	/**
	 * The empty check builds the fragments only once, so calling this again adds no duplicate
	 * pages; mTitles must already be set.
	 */
	protected List<Fragment> getPageFragments() {
		if (ListUtils.isEmpty(mFragments)) {
			for (String title : mTitles) {
				mFragments.add(SearchPageFragment.getInstance(title));
			}
		}
		return mFragments;
	}

	/**
	 * Sends app_id and platform "1"; on status 0 the adapter's list is replaced, and any other
	 * status or a failure leaves the hot-word list as it was.
	 */
	private void requestHotWord() {
		String url = "http://k.hotword-api.example/api/v1/hotword";
		HashMap<String, String> params = new HashMap<>();
		params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
		params.put("platform", "1");
		KidApplication.getInstance().apiService().getHotWordList(url, params).enqueue(new Callback<ResultBean<List<HotWordBean>>>() {
			@Override
			public void onResponse(Call<ResultBean<List<HotWordBean>>> call, Response<ResultBean<List<HotWordBean>>> response) {
				ResultBean<List<HotWordBean>> resultBean = response.body();
				if (resultBean != null && resultBean.status == 0) {
					List<HotWordBean> newData = resultBean.data;
					mHotWordAdapter.setNewData(newData);

				}
			}

			@Override
			public void onFailure(Call<ResultBean<List<HotWordBean>>> call, Throwable t) {

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with text in the bar resets the search view and keeps the activity open; with an
		// empty bar, the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(mSearchView.getKeyword())) {
			mSearchView.reset();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Created on first call and cached, so repeated calls return the same adapter.
	 */
	protected FragmentStatePagerAdapter getAdapter() {
		if (mFragmentAdapter != null) {
			return mFragmentAdapter;
		}

		mFragmentAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Returns the fragment instance built in getPageFragments and sets the current
				// keyword on it before handing it to the pager.
				SearchPageFragment searchPageFragment = (SearchPageFragment) mFragments.get(position);
				searchPageFragment.setKeyWord(mKeyWord);
				return searchPageFragment;
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Nullable
			@Override
			public CharSequence getPageTitle(int position) {
				return mTitles.get(position);
			}
		};
		return mFragmentAdapter;
	}


}
