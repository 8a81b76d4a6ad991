/*
 * Lists test records in a ListView through an inner BaseAdapter that reads the fragment's own
 * list. initData fills the list with two fixed mode 1 entries before the adapter is attached. Each
 * row shows the time and the score, and for mode 1 also a verbal judgement and an icon. Back and
 * the system back key return to the parent screen.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.R;

import java.util.ArrayList;

public class TestRecordFrm extends BaseFragment{

    private ImageView backBtn;
    private ListView listView;
    /**
     * Backing data for the adapter, read by index in getCount, getItem and getView.
     */
    private ArrayList<Models.TestRes> list = new ArrayList<Models.TestRes>();
    private Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.test_record_layout, inflater, container, savedInstanceState);
        listView = (ListView) mView.findViewById(R.id.listView);
        backBtn = (ImageView) mView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                returnToParent();
            }
        });
        // The list is filled before the adapter is set, so the first layout pass already sees the
        // entries.
        initData();
        adapter = new Adapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return mView;
    }

    /**
     * Adds two mode 1 records with scores 5 and 20, which fall in the first and third judgement
     * bands used in getView.
     */
    private void initData(){
        Models.TestRes res = new Models.TestRes();
        res.mode = 1;
        res.result = 5;
        res.time = "2021-09-18 12:00";
        list.add(res);
        Models.TestRes res2 = new Models.TestRes();
        res2.mode = 1;
        res2.result = 20;
        res2.time = "2021-09-18 12:10";
        list.add(res2);
    }

    @Override
    public void onBackPressed() {
        returnToParent();
    }

    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so an id stays tied to a record only while the list
            // order is unchanged.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates the row and looks up its four child views only for a fresh row. A recycled
            // row gets its ViewHolder back from the tag, which avoids repeating the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.test_record_item_layout, null);
                holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
                holder.resTv = (TextView) convertView.findViewById(R.id.resTv);
                holder.judgeTv = (TextView) convertView.findViewById(R.id.judgeTv);
                holder.modeIv = (ImageView) convertView.findViewById(R.id.modeImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Models.TestRes res = list.get(position);
            holder.timeTv.setText("检测时间："+res.time);
            holder.resTv.setText("检测分数："+res.result);
            // Mode 1 bands are up to 7, 8 to 14, 15 to 21 and 22 to 28, each with its own
            // judgement text. A score above 28 sets no judgement text, and rows of any other mode
            // set neither the judgement nor the icon. Example: a score of 20 lands in the 15 to 21
            // band.
            if (list.get(position).mode == 1) {
                if (res.result <= 7) {
                    holder.judgeTv.setText("检测判断：没有临床上显著的失眠症");
                } else if (res.result>= 8 && res.result<= 14) {
                    holder.judgeTv.setText("检测判断：阈下失眠症");
                } else if (res.result>= 15 && res.result<= 21) {
                    holder.judgeTv.setText("检测判断：临床失眠症(中重度)");
                } else if (res.result>= 22 && res.result<= 28) {
                    holder.judgeTv.setText("检测判断：临床失眠症(重度)");
                }
                holder.modeIv.setImageResource(R.drawable.m1);
            }
            return convertView;
        }

        /**
         * Holds the row's looked-up views; it is stored as the row view's tag.
         */
        private class ViewHolder{
            TextView timeTv;
            TextView resTv;
            TextView judgeTv;
            ImageView modeIv;
        }

    }

}
