/*
 * Shows one tab's paged list of information items, with a header carousel of recommended items and
 * a dot indicator. onCreate reads the tab id and onActivityCreated builds the views and fires the
 * first list and recommendation requests through InforModel. InforModel reports back to onSuccess
 * or onFailure, which release the request type in the model. A refresh replaces the shared
 * inforList, a load-more appends to it, and total against offset decides whether more pages exist.
 * Item clicks go to ItemClickHandler.
 */
package com.syvovio.tty.doctor.information;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.adapter.AdInforPagerAdapter;
import com.syvovio.tty.doctor.adapter.InforListAdapter;
import com.syvovio.tty.doctor.db.domain.Advert;
import com.syvovio.tty.doctor.db.domain.InforList;
import com.syvovio.tty.doctor.db.domain.InforRecommend;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.AdvertPlayer;
import com.syvovio.tty.doctor.view.CircleIndicator;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.List;

public class InforFragment extends BaseFragment implements XListView.XListViewListener{

	public XListView listView;
	public InforListAdapter adapter;
	public AdvertPlayer advertPlayer;
	public AdInforPagerAdapter pagerAdapter;

	public LayoutInflater inflater;

	public InforModel model;
	private long lastRefreshTime;
	private int tabId;

	private CircleIndicator indicator;

	public final String channelId = "1";

	private int total;
	/**
	 * The same list object is handed to the adapter and is later cleared or appended in place, so
	 * the adapter always sees the current items.
	 */
	private List<InforList> inforList = new ArrayList<InforList>();
	/**
	 * Offset to ask for next: the server's echoed offset plus the size of the page just received.
	 */
	private int offset = 0;

	public InforFragment() {
		super();
	}
	
	/**
	 * The tab id travels in the arguments Bundle so that onCreate can read it back when the
	 * fragment is recreated.
	 */
	public static final InforFragment newInstance(int tabId){
		InforFragment fragment = new InforFragment();
		Bundle args = new Bundle(1);
		args.putInt("tabId", tabId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		// The carousel header is added to the list before setAdapter, which ListView requires for
		// header views on older platforms.
		View view = inflater.inflate(R.layout.infor_header, null);
		advertPlayer = (AdvertPlayer) view.findViewById(R.id.advert_player);
		pagerAdapter = new AdInforPagerAdapter(getActivity());
		advertPlayer.setAdapter(pagerAdapter);
		advertPlayer.setPagerSwitchDuration(2000);
		indicator = (CircleIndicator) view.findViewById(R.id.indicator_default);
		indicator.setViewPager(advertPlayer);
		
		model = new InforModel(getActivity());
		model.setHttpListener(this);
		model.getInforList(RequestType.GET_INFOR_LIST, tabId, offset);
		model.getRecommendList(RequestType.GET_INFOR_RECOMMEND);

		listView = (XListView) getView().findViewById(R.id.xlistview_infor);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.addHeaderView(view);
		adapter = new InforListAdapter(getActivity(), inforList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabId = getArguments().getInt("tabId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_infor, container, false);
	}

	@Override
	public void onFailure(RequestType type, int code, String message,
			Throwable exception) {
		super.onFailure(type, code, message, exception);
		// Releasing the type lets the model send that request type again later, for example on the
		// next load-more.
		model.removeRequest(type);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Retries both requests when the tab becomes visible and nothing has been loaded yet, such
		// as after an earlier failure.
		if (!hidden && adapter.getCount() == 0) {
			model.getInforList(RequestType.GET_INFOR_LIST, tabId, offset);
			model.getRecommendList(RequestType.GET_INFOR_RECOMMEND);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onLoadMore() {
		// When total equals offset, every item has been fetched. For example, with total 45 the
		// offsets go 20, 40, 45, and then no further request is sent.
		if (total != offset) {
			model.getInforList(RequestType.GET_INFOR_LIST, tabId, offset);
		} else {
			finishLoading();
		}
	}

	@Override
	public void onPause() {
		advertPlayer.stopPlay();
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Shows how long ago the previous refresh happened, before the stored time is reset to
		// now.
		listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(
				lastRefreshTime).toString());
		// A refresh always restarts from offset 0 under its own request type, so the model tracks
		// it apart from a pending load-more.
		model.getInforList(RequestType.GET_INFOR_LIST_REFRESH, tabId, 0);
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		advertPlayer.resumePlay();
		super.onResume();
	}

	@Override
	public void onSuccess(RequestType type, int code, String content) {
		super.onSuccess(type, code, content);
		model.removeRequest(type);
		// Only responses with HTTP 200 and a body code of 0 are used. Anything else is dropped,
		// though the request is still released.
		if (code == 200 && JsonUtils.parseCodeValue(content) == 0) {
			switch (type) {
			case GET_INFOR_LIST_REFRESH:
				List<InforList> list = JsonUtils
						.parseDataArrayValue(content, InforList.class);
				if (list != null) {
					// A refresh discards the old items. For example, a server offset of 0 with 20
					// items gives offset 20.
					inforList.clear();
					total = JSONObject.parseObject(content).getIntValue("total");
					offset = JSONObject.parseObject(content).getIntValue("offset")+ list.size();
					inforList.addAll(list);
					adapter.setData(inforList);
					finishLoading();
				}
				break;
			case GET_INFOR_LIST:
				List<InforList> listMore = JsonUtils
						.parseDataArrayValue(content, InforList.class);
				if (listMore != null) {
					total = JSONObject.parseObject(content).getIntValue(
							"total");
					offset = JSONObject.parseObject(content).getIntValue(
							"offset")
							+ listMore.size();
					// Load-more appends the new page to the existing items instead of replacing
					// them.
					inforList.addAll(listMore);
					adapter.setData(inforList);
					finishLoading();
				}
				break;
			case GET_INFOR_RECOMMEND:
				List<InforRecommend> pagerList = JsonUtils
						.parseDataArrayValue(content, InforRecommend.class);
				List<Advert> advertList = new ArrayList<Advert>();
				// A missing array yields an empty advert list, which clears the carousel.
				for (int i = 0; pagerList != null && i < pagerList.size(); i++) {
					Advert advert = new Advert();
					advert.setId(pagerList.get(i).getId());
					advert.setIntro(pagerList.get(i).getTitle());
					advert.setImageUrl(pagerList.get(i).getIcon2());
					advert.setCreateTime(System.currentTimeMillis());
					advertList.add(advert);
				}
				pagerAdapter.setAdvert(advertList);

				// The indicator is bound again so that it picks up the new page count before the
				// adapter is notified.
				indicator.setViewPager(advertPlayer);
				pagerAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Ends the refresh spinner. The footer then shows a no-more state once offset has reached
	 * total, or otherwise returns to the load-more state.
	 */
	private void finishLoading() {
		listView.stopRefresh();
		if (total == offset) {
			listView.showNoMore();
		} else {
			listView.stopLoadMore();
		}
	}


	AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);
}
