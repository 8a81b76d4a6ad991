/*
 * Lists thirteen fixed questions in a ListView and opens the detail fragment for the tapped row.
 * initData fills the shared questions field, and the inner adapter reads it for its row count and
 * row text. The item listener puts both the question string and its list position in a Bundle for
 * FaqDetailFrm, which uses the position to choose the answer. The back button and the system back
 * key both return to the parent.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;

import java.util.ArrayList;

public class FaqFrm extends BaseFragment implements OnClickListener{
	private ListView listView;
	private Adapter adapter;
	private ImageView backBtn;
	/**
	 * Read by both the adapter and the click listener. Its order decides which answer the detail
	 * screen shows for each row.
	 */
	private ArrayList<String> questions = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView(R.layout.faq_layout, inflater, container, savedInstanceState);
		
		listView = (ListView) mView.findViewById(R.id.listview);
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		// Fills the list before the adapter is attached, so the first layout already has every
		// row.
		initData();
		adapter = new Adapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("question", questions.get(position));
				// The position doubles as the answer index. For example, tapping the fifth row
				// passes 4, and FaqDetailFrm then shows its fifth answer.
				bundle.putInt("index", position);
				createFragment(FaqDetailFrm.class, true, bundle);
				
			}
		});
		backBtn.setOnClickListener(this);
		return mView;
	}
	private void initData(){
		questions.add("1.手机为何不能搜索连接到设备？");
		questions.add("2.哪些人不宜使用？");
		questions.add("3.使用APP时，设备可以离手机最远的距离是多少？");
		questions.add("4.贴电极贴时需要注意些什么？");
		questions.add("5.电极贴使用多久后要进行更换？");
		questions.add("6.使用前要做哪些准备？");
		questions.add("7.一个电极贴可以多人共用吗？");
		questions.add("8.蓝牙断开后，设备是否会继续工作？");
		questions.add("9.在设备有电的情况下，为什么会自动关机？");
		questions.add("10.使用时有不适反应怎么办？");
		questions.add("11.设备充满电后能使用多少次？");
		questions.add("12.保修时间是多少？");
		questions.add("13.什么情况下不保修？");
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backBtn){
			returnToParent();
		}
		
	}
	
	/**
	 * Keeps a row's text view in the row's tag, so reused rows skip findViewById.
	 */
	private class ViewHolder{
		TextView questionTv;
	}
	
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, since the rows have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A null convertView means no row can be reused, so a new one is inflated and tagged
			// with its holder. Otherwise the holder stored earlier is read back.
			if(view == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(mActivity).inflate(R.layout.faq_item_layout, null);
				holder.questionTv = (TextView) view.findViewById(R.id.questionTv);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// The text is set on every call because a reused row still shows the question it held
			// before.
			holder.questionTv.setText(questions.get(position));
			return view;
		}
		
	}

	@Override
	public void onBackPressed() {
		returnToParent();
	}
}
