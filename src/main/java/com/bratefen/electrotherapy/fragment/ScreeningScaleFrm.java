/*
 * Shows one of three screening questionnaires, chosen by mApp.modeTestUiIndex, as a list that
 * reveals one more question each time the last shown question is answered. initData fills items
 * with every question for the current mode and marks only the first as shown. The adapter's row
 * count is the number of shown items, and each answer button stores its score (0–4) in the row's
 * item. Answering the last question shows resBtn. Tapping resBtn sums the scores, passes them in a
 * Bundle and opens TestResultFrm for modes 1 and 2 or PainTestFrm for mode 3.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.R;

import java.util.ArrayList;

/**
 * 各种筛查量表
 */
public class ScreeningScaleFrm extends BaseFragment {

    private TextView titleTv;
    private TextView tipTv;
    private ListView listView;
    private Button resBtn;
    private ImageView backBtn;

    /**
     * Question rows for the current mode, shared by initData, the adapter, the answer handlers and
     * resBtn; answer is -1 until a button is tapped, then 0–4 by button index.
     */
    private ArrayList<Models.TestItemInfo> items = new ArrayList<>();
    /**
     * A single adapter instance, so the answer handlers can call notifyDataSetChanged on the same
     * object the ListView holds.
     */
    private Adapter adapter = new Adapter();
    private int flag;

    /**
     * Looks up the views, wires the back and result buttons, then fills the questionnaire;
     * createView must run first because every lookup reads mView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.screening_scale_layout, inflater, container, savedInstanceState);
        titleTv = (TextView) mView.findViewById(R.id.title);
        tipTv = (TextView) mView.findViewById(R.id.tip);
        listView = (ListView) mView.findViewById(R.id.listView);
        resBtn = (Button) mView.findViewById(R.id.resBtn);
        backBtn = (ImageView) mView.findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToParent();
            }
        });
        // resBtn reads answers only when tapped, so it sums whatever is stored in items at that
        // moment.
        resBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes 1 and 2 add up every answer into one score. For example, mode 1 answers
                // 1,2,0,3,1,2,4 give total 13; the range is 0–28 with five buttons, or 0–21 in
                // mode 2 where the fifth button is hidden.
                if (mApp.modeTestUiIndex == 1 || mApp.modeTestUiIndex == 2) {
                    int allTotal = 0;
                    for (int i = 0; i < items.size(); i++) {
                        allTotal += items.get(i).answer;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("total", allTotal);
                    createFragment(TestResultFrm.class, false, bundle);
                } else if (mApp.modeTestUiIndex == 3) {
                    int total1 = 0;
                    // Each sensory item scores 0–3 (btn5 is hidden in mode 3), so total1 ranges
                    // 0–33.
                    for (int i = 0; i < 11; i++) {
                        total1 += items.get(i).answer;
                    }
                    int total2 = 0;
                    // Four affective items at 0–3 each give total2 in the range 0–12, and allTotal
                    // in 0–45.
                    for (int i = 11; i < 15; i++) {
                        total2 += items.get(i).answer;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("total1", total1);
                    bundle.putInt("total2", total2);
                    bundle.putInt("allTotal", total1 + total2);
                    createFragment(PainTestFrm.class, false, bundle);
                }
            }
        });
        // Runs after the listeners are set; it also attaches the adapter, so the list stays empty
        // until the items exist.
        initData();
        return mView;
    }

    /**
     * Builds the question list for the current mode and binds it to the ListView. A mode other
     * than 1, 2 or 3 leaves items empty, so the list shows no rows.
     */
    private void initData() {
        if (mApp.modeTestUiIndex == 1) {
            titleTv.setText("失眠严重指数检测");
            tipTv.setText("请根据最近一个月的睡眠状态，回答以下问题：");

            // Only the first item is marked shown at the start, so getCount begins at 1 and the
            // list opens with just this question.
            Models.TestItemInfo info1 = new Models.TestItemInfo();
            info1.title = "1、入睡困难";
            info1.answer = -1;
            info1.flag = true;
            items.add(info1);

            // The second item is hidden until the first is answered; later items get no explicit
            // flag value and are revealed the same way, one by one, from the click handlers.
            Models.TestItemInfo info2 = new Models.TestItemInfo();
            info2.title = "2、睡眠维持困难";
            info2.answer = -1;
            info2.flag = false;
            items.add(info2);

            Models.TestItemInfo info3 = new Models.TestItemInfo();
            info3.title = "3、早醒";
            info3.answer = -1;
            items.add(info3);

            Models.TestItemInfo info4 = new Models.TestItemInfo();
            info4.title = "4、对您目前的睡眠模式满意/不满意程度如何？";
            info4.answer = -1;
            items.add(info4);

            Models.TestItemInfo info5 = new Models.TestItemInfo();
            info5.title = "5、您认为您的失眠在多大程度上影响了你的日常功能？";
            info5.answer = -1;
            items.add(info5);

            Models.TestItemInfo info6 = new Models.TestItemInfo();
            info6.title = "6、你的失眠问题影响了你的生活质量，你觉得在别人眼中你的失眠情况如何：";
            info6.answer = -1;
            items.add(info6);

            Models.TestItemInfo info7 = new Models.TestItemInfo();
            info7.title = "7、您对目前的睡眠问题的担心/痛苦程度如何？";
            info7.answer = -1;
            items.add(info7);

        } else if (mApp.modeTestUiIndex == 2) {
            titleTv.setText("焦虑严重指数检测");
            tipTv.setText("请根据最近一个月的焦虑状态，回答以下问题：");

            Models.TestItemInfo info1 = new Models.TestItemInfo();
            info1.title = "1、感到不安、担心及烦躁";
            info1.answer = -1;
            info1.flag = true;
            items.add(info1);

            Models.TestItemInfo info2 = new Models.TestItemInfo();
            info2.title = "2、不能停止担心或控制不了担心";
            info2.answer = -1;
            info2.flag = false;
            items.add(info2);

            Models.TestItemInfo info3 = new Models.TestItemInfo();
            info3.title = "3、对各种各样的事情过度担心";
            info3.answer = -1;
            items.add(info3);

            Models.TestItemInfo info4 = new Models.TestItemInfo();
            info4.title = "4、很紧张，很难放松下来";
            info4.answer = -1;
            items.add(info4);

            Models.TestItemInfo info5 = new Models.TestItemInfo();
            info5.title = "5、非常焦躁，以至无法静坐";
            info5.answer = -1;
            items.add(info5);

            Models.TestItemInfo info6 = new Models.TestItemInfo();
            info6.title = "6、变得容易烦恼或易被激怒";
            info6.answer = -1;
            items.add(info6);

            Models.TestItemInfo info7 = new Models.TestItemInfo();
            info7.title = "7、感到好像有什么可怕的事会发生";
            info7.answer = -1;
            items.add(info7);

        } else if (mApp.modeTestUiIndex == 3) {
            titleTv.setText("疼痛严重指数检测");
            tipTv.setText("请根据最近的疼痛状态，回答以下问题：");

            Models.TestItemInfo info1 = new Models.TestItemInfo();
            info1.title = "1、感觉：跳痛";
            info1.answer = -1;
            info1.flag = true;
            items.add(info1);

            Models.TestItemInfo info2 = new Models.TestItemInfo();
            info2.title = "2、感觉：刺痛";
            info2.answer = -1;
            info2.flag = false;
            items.add(info2);

            Models.TestItemInfo info3 = new Models.TestItemInfo();
            info3.title = "3、感觉：刀割样痛";
            info3.answer = -1;
            items.add(info3);

            Models.TestItemInfo info4 = new Models.TestItemInfo();
            info4.title = "4、感觉：锐痛";
            info4.answer = -1;
            items.add(info4);

            Models.TestItemInfo info5 = new Models.TestItemInfo();
            info5.title = "5、感觉：痉挛牵扯痛";
            info5.answer = -1;
            items.add(info5);

            Models.TestItemInfo info6 = new Models.TestItemInfo();
            info6.title = "6、感觉：绞痛";
            info6.answer = -1;
            items.add(info6);

            Models.TestItemInfo info7 = new Models.TestItemInfo();
            info7.title = "7、感觉：热灼痛";
            info7.answer = -1;
            items.add(info7);

            Models.TestItemInfo info8 = new Models.TestItemInfo();
            info8.title = "8、感觉：持续固定痛";
            info8.answer = -1;
            items.add(info8);

            Models.TestItemInfo info9 = new Models.TestItemInfo();
            info9.title = "9、感觉：胀痛";
            info9.answer = -1;
            items.add(info9);

            Models.TestItemInfo info10 = new Models.TestItemInfo();
            info10.title = "10、感觉：触痛";
            info10.answer = -1;
            items.add(info10);

            Models.TestItemInfo info11 = new Models.TestItemInfo();
            info11.title = "11、感觉：撕裂痛";
            info11.answer = -1;
            items.add(info11);

            Models.TestItemInfo info12 = new Models.TestItemInfo();
            info12.title = "12、情感：软弱无力";
            info12.answer = -1;
            items.add(info12);

            Models.TestItemInfo info13 = new Models.TestItemInfo();
            info13.title = "13、情感：厌烦";
            info13.answer = -1;
            items.add(info13);

            Models.TestItemInfo info14 = new Models.TestItemInfo();
            info14.title = "14、情感：恐惧";
            info14.answer = -1;
            items.add(info14);

            Models.TestItemInfo info15 = new Models.TestItemInfo();
            info15.title = "15、情感：受罪 惩罚感";
            info15.answer = -1;
            items.add(info15);
        }
        // notifyDataSetChanged makes the list read the items that were just added.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts the items whose flag is set. Flags are turned on strictly in order from the first
     * item, so the count is the length of the shown prefix: after three questions are answered it
     * is 4, until the last one is reached.
     */
    private int getItemsCount() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            Models.TestItemInfo info = items.get(i);
            if (info.flag) {
                count++;
            }
        }
        return count;
    }

    /**
     * The hardware back key behaves like backBtn.
     */
    @Override
    public void onBackPressed() {
        returnToParent();
    }

    /**
     * Binds the shown prefix of items to rows with five answer buttons; the labels and the
     * highlight depend on the mode and on the item's stored answer.
     */
    private class Adapter extends BaseAdapter {

        /**
         * The row count grows only as flags are set, which is what makes the questions appear one
         * at a time.
         */
        @Override
        public int getCount() {
            return getItemsCount();
        }

        /**
         * getItem and getItemId index the full items list directly; only positions below getCount
         * are ever requested.
         */
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so every call resets the labels, tags, backgrounds and listeners from
         * the item at position instead of trusting the view's earlier state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The first use of a row inflates it and caches its views in a ViewHolder stored as
            // the tag; recycled rows reuse the cached lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.screening_scale_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.questionTv = (TextView) convertView.findViewById(R.id.questionTv);
                viewHolder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
                viewHolder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
                viewHolder.btn3 = (TextView) convertView.findViewById(R.id.btn3);
                viewHolder.btn4 = (TextView) convertView.findViewById(R.id.btn4);
                viewHolder.btn5 = (TextView) convertView.findViewById(R.id.btn5);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Mode 1 uses all five severity labels, so btn5 stays visible and answers can reach 4.
            if (mApp.modeTestUiIndex == 1) {
                viewHolder.btn1.setText("无");
                viewHolder.btn2.setText("轻度");
                viewHolder.btn3.setText("中度");
                viewHolder.btn4.setText("重度");
                viewHolder.btn5.setText("极重度");
                viewHolder.questionTv.setText(items.get(position).title);
            } else if (mApp.modeTestUiIndex == 2) {
                // Modes 2 and 3 hide btn5, which limits answers to 0–3.
                viewHolder.btn5.setVisibility(View.GONE);
                viewHolder.btn1.setText("没有");
                viewHolder.btn2.setText("有几天");
                viewHolder.btn3.setText("一半以上时间");
                viewHolder.btn4.setText("几乎每天");
                viewHolder.questionTv.setText(items.get(position).title);
            } else if (mApp.modeTestUiIndex == 3) {
                viewHolder.btn5.setVisibility(View.GONE);
                // The split at 11 matches the scoring split in resBtn: the first eleven rows get
                // pain-intensity labels and the rest get plain intensity labels.
                if (position < 11) {
                    viewHolder.btn1.setText("无痛");
                    viewHolder.btn2.setText("轻微痛");
                    viewHolder.btn3.setText("中度痛");
                    viewHolder.btn4.setText("重度痛");
                } else {
                    viewHolder.btn1.setText("无");
                    viewHolder.btn2.setText("轻微");
                    viewHolder.btn3.setText("中度");
                    viewHolder.btn4.setText("重度");
                }
                viewHolder.questionTv.setText(items.get(position).title);
            }

            // Each button carries its row position in its tag, so a click handler reads the index
            // from the tapped view rather than from the recycled row.
            viewHolder.btn1.setTag(position);
            viewHolder.btn2.setTag(position);
            viewHolder.btn3.setTag(position);
            viewHolder.btn4.setTag(position);
            viewHolder.btn5.setTag(position);
            // Highlights the button whose index equals the stored answer (answer 2 highlights
            // btn3) and resets the other four, because a recycled row may still show another
            // item's highlight.
            if (items.get(position).answer == 0) {
                viewHolder.btn1.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
                viewHolder.btn2.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn3.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn4.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn5.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
            } else if (items.get(position).answer == 1) {
                viewHolder.btn1.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn2.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
                viewHolder.btn3.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn4.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn5.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
            } else if (items.get(position).answer == 2) {
                viewHolder.btn1.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn2.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn3.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
                viewHolder.btn4.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn5.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
            } else if (items.get(position).answer == 3) {
                viewHolder.btn1.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn2.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn3.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn4.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
                viewHolder.btn5.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
            } else if (items.get(position).answer == 4) {
                viewHolder.btn1.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn2.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn3.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn4.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn5.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
            } else {
                viewHolder.btn1.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn2.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn3.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn4.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
                viewHolder.btn5.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
            }

            // btn1 records answer 0. Its handler, and the handlers for the other four buttons that
            // follow, reveal the next question or show resBtn, refresh the list and scroll,
            // differing only in the stored value.
            viewHolder.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // Rows are only built for flagged items, so a tapped row is flagged. Answering
                    // any shown row sets the next item's flag, which stays true when an earlier
                    // answer is changed.
                    if (items.get(pos).flag) {
                        // The last item has no successor to reveal, so answering it shows resBtn
                        // instead; in mode 3 the button is relabelled because it leads on to
                        // PainTestFrm.
                        if (items.size() == (pos + 1)) {
                            resBtn.setVisibility(View.VISIBLE);
                            if (mApp.modeTestUiIndex == 3) {
                                resBtn.setText("继续检测");
                            }
                        } else {
                            items.get(pos + 1).flag = true;
                        }
                    }
                    // Refreshes the list so the newly flagged row appears and the highlight moves;
                    // the rows are rebuilt on a later layout pass, after this handler has stored
                    // the new answer.
                    adapter.notifyDataSetChanged();
                    // This check must come before the assignment below: it scrolls only when the
                    // item is answered for the first time, not when an answer is changed.
                    if (items.get(pos).answer == -1) {
                        // Posted so the scroll runs after the list has taken in the new row,
                        // targeting the end of the grown list.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPosition(adapter.getCount());
                            }
                        });
                    }
                    // Stores the score last, after the first-answer check above has read the old
                    // value.
                    items.get(pos).answer = 0;
                }
            });

            // Same flow as btn1, storing answer 1.
            viewHolder.btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (items.get(pos).flag) {
                        if (items.size() == (pos + 1)) {
                            resBtn.setVisibility(View.VISIBLE);
                            if (mApp.modeTestUiIndex == 3) {
                                resBtn.setText("继续检测");
                            }
                        } else {
                            items.get(pos + 1).flag = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (items.get(pos).answer == -1) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPosition(adapter.getCount());
                            }
                        });
                    }
                    items.get(pos).answer = 1;
                }
            });

            // Same flow as btn1, storing answer 2.
            viewHolder.btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (items.get(pos).flag) {
                        if (items.size() == (pos + 1)) {
                            resBtn.setVisibility(View.VISIBLE);
                            if (mApp.modeTestUiIndex == 3) {
                                resBtn.setText("继续检测");
                            }
                        } else {
                            items.get(pos + 1).flag = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (items.get(pos).answer == -1) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPosition(adapter.getCount());
                            }
                        });
                    }
                    items.get(pos).answer = 2;
                }
            });

            // Same flow as btn1, storing answer 3.
            viewHolder.btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (items.get(pos).flag) {
                        if (items.size() == (pos + 1)) {
                            resBtn.setVisibility(View.VISIBLE);
                            if (mApp.modeTestUiIndex == 3) {
                                resBtn.setText("继续检测");
                            }
                        } else {
                            items.get(pos + 1).flag = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (items.get(pos).answer == -1) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPosition(adapter.getCount());
                            }
                        });
                    }
                    items.get(pos).answer = 3;
                }
            });

            // Same flow, storing answer 4. btn5 is hidden in modes 2 and 3, so this handler only
            // runs in mode 1, which is why it has no mode 3 relabelling.
            viewHolder.btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (items.get(pos).flag) {
                        if (items.size() == (pos + 1)) {
                            resBtn.setVisibility(View.VISIBLE);
                        } else {
                            items.get(pos + 1).flag = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (items.get(pos).answer == -1) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPosition(adapter.getCount());
                            }
                        });
                    }
                    items.get(pos).answer = 4;
                }
            });

            return convertView;
        }

        /**
         * Holds the question text and the five answer buttons, looked up once when a row is
         * inflated and reused when the row is recycled.
         */
        private class ViewHolder {
            TextView questionTv;
            TextView btn1;
            TextView btn2;
            TextView btn3;
            TextView btn4;
            TextView btn5;
        }
    }
}
