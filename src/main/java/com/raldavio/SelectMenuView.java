/*
 * Builds a bar of four dropdown tabs. Each tab opens its own SortHolder list in a panel shown
 * inside rl_content. The constructors create the four holders and their selection callbacks;
 * onFinishInflate then inflates the bar layout and wires the tab clicks, so the view is complete
 * only when it is inflated from XML. Clicking a tab swaps that holder's list into the panel and
 * highlights the tab, recording it in mTabRecorder. Choosing an item updates the tab's text,
 * notifies the listeners and closes the panel. Data for each list comes through setData1 to
 * setData4.
 */
package com.raldavio;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SelectMenuView extends LinearLayout {


    private View mRootView;
    /**
     * Tab ids 1 to 4 match holders and views 1 to 4.
     */
    private static final int TAB_SUBJECT = 1;
    private static final int TAB_SORT = 2;
    private static final int TAB_SELECT = 3;
    private static final int TAB_TYPE=4;
    private SortHolder mSortHolder1;
    private SortHolder mSortHolder2;
    private SortHolder mSortHolder3;
    private SortHolder mSortHolder4;
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private ImageView mArrowImage1;
    private ImageView mArrowImage2;
    private ImageView mArrowImage3;
    private TextView mText4;
    private ImageView mArrowImage4;
    private View mView4;
    private View mViewLine;

    private RelativeLayout mContentLayout;
    private View mPopupWindowView;
    private RelativeLayout mMainContentLayout;
    private View mView1;
    private View mView2;
    private View mView3;
    /**
     * The last tab opened, or -1 before any tab has been opened; dismissing does not reset it.
     */
    private int mTabRecorder = -1;
    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;
    private View mBackView;
    private Context mContext;

    public SelectMenuView(Context context) {
        super(context);
        mContext = context;
        mRootView = this;
        init();
    }


    public SelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRootView = this;
        init();
    }

    private void init() {
        mSortHolder1 = new SortHolder(mContext);
        // Each holder's callback runs in a fixed order: the optional data listener, the tab text,
        // mOnPupuWindows, then dismissal. mOnPupuWindows is called unconditionally, so
        // setOnWindowsLienser must be called before any item can be chosen.
        mSortHolder1.setOnSortInfoSelectedListener(new SortHolder.OnSortInfoSelectedListener() {

            @Override
            public void onSortInfoSelected(String info,String id) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSortChanged(info);
                }
                mText1.setText(info);
                mOnPupuWindows.onWindows1(info, id);
                dismissPopupWindow();

            }
        });

        mSortHolder2 = new SortHolder(mContext);
        mSortHolder2.setOnSortInfoSelectedListener(new SortHolder.OnSortInfoSelectedListener() {

            @Override
            public void onSortInfoSelected(String info,String id) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSortChanged(info);
                }
                mText2.setText(info);
                mOnPupuWindows.onWindows2(info, id);
                dismissPopupWindow();
            }
        });

        mSortHolder3 = new SortHolder(mContext);
        mSortHolder3.setOnSortInfoSelectedListener(new SortHolder.OnSortInfoSelectedListener() {

            @Override
            public void onSortInfoSelected(String info,String id) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSortChanged(info);
                }
                mText3.setText(info);
                mOnPupuWindows.onWindows3(info, id);
                dismissPopupWindow();
            }
        });

        mSortHolder4= new SortHolder(mContext);
        mSortHolder4.setOnSortInfoSelectedListener(new SortHolder.OnSortInfoSelectedListener() {

            @Override
            public void onSortInfoSelected(String info,String id) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSortChanged(info);
                }
                mText4.setText(info);
                mOnPupuWindows.onWindows4(info,id);
                dismissPopupWindow();
            }
        });
    }

    public void setData1(List<StringAndId> list1) {
        mSortHolder1.setData(list1);
    }

    public void setData2(List<StringAndId> list2) {
        mSortHolder2.setData(list2);
    }

    public void setData3(List<StringAndId> list3) {
        mSortHolder3.setData(list3);
    }
    public void setData4(List<StringAndId> list4) {
        mSortHolder4.setData(list4);
    }

    private String getSortString(String info) {
        return "sort1";
    }

    private int getSubjectId(int index) {
        return index;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this as parent adds the bar's children directly into this LinearLayout,
        // so every findViewById below looks up views from that layout.
        View.inflate(mContext, R.layout.layout_search_menu, this);

        mText1 = (TextView) findViewById(R.id.subject);
        mArrowImage1 = (ImageView) findViewById(R.id.img_sub);
        mText2 = (TextView) findViewById(R.id.comprehensive_sorting);
        mArrowImage2 = (ImageView) findViewById(R.id.img_cs);
        mText3 = (TextView) findViewById(R.id.tv_select);
        mArrowImage3 = (ImageView) findViewById(R.id.img_sc);
        mText4 = (TextView) findViewById(R.id.tv_type);
        mArrowImage4 = (ImageView) findViewById(R.id.img_type);
        mViewLine=findViewById(R.id.line_type);



        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);

        // The panel is inflated with no parent and is attached only while a tab is open.
        mPopupWindowView = View.inflate(mContext, R.layout.layout_search_menu_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView
                .findViewById(R.id.rl_main);

        mView1 = findViewById(R.id.ll_subject);
        mView2 = findViewById(R.id.ll_sort);
        mView3 = findViewById(R.id.ll_select);
        mView4 = findViewById(R.id.ll_type);
        mView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mView1);
                }
                handleClickSortView(TAB_SUBJECT);

            }
        });

        mView2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mView2);
                }
                handleClickSortView(TAB_SORT);

            }
        });

        mView3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mView3);
                }
                handleClickSortView(TAB_SELECT);
            }
        });
        mView4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mView4);
                }
                handleClickSortView(TAB_TYPE);
            }
        });


        // A tap on the area around the panel closes it.
        mContentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
    }

    /**
     * Each case empties rl_main before adding its holder's root at -1, -1 (MATCH_PARENT). Only one
     * list is shown at a time, and Android throws if a view that still has a parent is added
     * again.
     */
    private void handleClickSortView(int indextab) {
        int tabId = indextab;

        switch (tabId) {
            case TAB_SUBJECT:

                mMainContentLayout.removeAllViews();
                mMainContentLayout.addView(mSortHolder1.getRootView(), -1, -1);
                popUpWindow(tabId);
                break;
            case TAB_SORT:
                mMainContentLayout.removeAllViews();
                mMainContentLayout.addView(mSortHolder2.getRootView(), -1, -1);
                popUpWindow(tabId);
                break;
            case TAB_SELECT:
                mMainContentLayout.removeAllViews();
                mMainContentLayout.addView(mSortHolder3.getRootView(), -1, -1);
                popUpWindow(tabId);
                break;

            case TAB_TYPE:
                mMainContentLayout.removeAllViews();
                mMainContentLayout.addView(mSortHolder4.getRootView(), -1, -1);
                popUpWindow(tabId);
                break;
        }
    }

    /**
     * A null or empty tab4 hides the fourth tab and its divider. Visibility is only ever set to
     * GONE here.
     */
    public void setTabText(String tab1, String tab2, String tab3,String tab4) {
        mText1.setText(tab1);
        mText2.setText(tab2);
        mText3.setText(tab3);
        mText4.setText(tab4);
        if(TextUtils.isEmpty(tab4)){
            mView4.setVisibility(GONE);
            mViewLine.setVisibility(GONE);
        }
    }

    /**
     * Opening a tab resets the previously recorded tab to gray before highlighting the new one.
     * Clicking the open tab again reshows it rather than closing it. For example, with tab 2 open,
     * clicking tab 3 grays tab 2, re-adds the panel, colors tab 3 blue and stores 3.
     */
    private void popUpWindow(int tabId) {
        if (mTabRecorder != -1)
            resetTabExtend(mTabRecorder);
        extendsContent();
        setTabExtend(tabId);
        mTabRecorder = tabId;
        if(msetWindowChanged!=null){
            msetWindowChanged.show();
        }

    }

    private void extendsContent() {
        // The panel keeps its parent after a first show, so it must be removed before it is added
        // again.
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, params);
    }

    public void dismissPopupWindow() {
        // Closing resets all four tabs to text_color_gey with down arrows, not just the recorded
        // one.
        mContentLayout.removeAllViews();
        setTabClose();
        if(msetWindowChanged!=null){
          msetWindowChanged.hide();
        }
    }

    public void setOnMenuSelectDataChangedListener(
            OnMenuSelectDataChangedListener onMenuSelectDataChangedListener) {
        mOnMenuSelectDataChangedListener = onMenuSelectDataChangedListener;
    }

    /**
     * Within this class, only onSortChanged and onViewClicked are invoked. onSortChanged gets the
     * chosen text from whichever tab produced it.
     */
    public interface OnMenuSelectDataChangedListener {
        public void onSortChanged(String sortInfo);

        public void onSubjectChanged(String subjectInfo, String id);

        public void onSelectedChanged(String selectedInfo, String id);

        public void onSelectedDismissed(String selectedInfo, String id);

        public void onViewClicked(View view);
    }

    public void clearAllInfo() {

    }

    private void setTabExtend(int tabId) {
        if (tabId == TAB_SUBJECT) {
            mText1.setTextColor(getResources().getColor(R.color.blue));
            mArrowImage1.setImageResource(R.mipmap.ic_up_blue);
        } else if (tabId == TAB_SORT) {
            mText2.setTextColor(getResources().getColor(R.color.blue));
            mArrowImage2.setImageResource(R.mipmap.ic_up_blue);
        } else if (tabId == TAB_SELECT) {
            mText3.setTextColor(getResources().getColor(R.color.blue));
            mArrowImage3.setImageResource(R.mipmap.ic_up_blue);
        } else if(tabId==TAB_TYPE){
            mText4.setTextColor(getResources().getColor(R.color.blue));
            mArrowImage4.setImageResource(R.mipmap.ic_up_blue);
        }
    }

    /**
     * This uses R.color.gray, while closing the panel uses text_color_gey.
     */
    private void resetTabExtend(int tabId) {
        if (tabId == TAB_SUBJECT) {
            mText1.setTextColor(getResources().getColor(R.color.gray));
            mArrowImage1.setImageResource(R.mipmap.ic_down);
        } else if (tabId == TAB_SORT) {
            mText2.setTextColor(getResources().getColor(R.color.gray));
            mArrowImage2.setImageResource(R.mipmap.ic_down);
        } else if (tabId == TAB_SELECT) {
            mText3.setTextColor(getResources().getColor(R.color.gray));
            mArrowImage3.setImageResource(R.mipmap.ic_down);
        } else if(tabId==TAB_TYPE) {
            mText4.setTextColor(getResources().getColor(R.color.gray));
            mArrowImage4.setImageResource(R.mipmap.ic_down);
        }
    }

    private void setTabClose() {
        mText1.setTextColor(getResources().getColor(R.color.text_color_gey));
        mArrowImage1.setImageResource(R.mipmap.ic_down);
        mText2.setTextColor(getResources().getColor(R.color.text_color_gey));
        mArrowImage2.setImageResource(R.mipmap.ic_down);
        mText3.setTextColor(getResources().getColor(R.color.text_color_gey));
        mArrowImage3.setImageResource(R.mipmap.ic_down);
        mText4.setTextColor(getResources().getColor(R.color.text_color_gey));
        mArrowImage4.setImageResource(R.mipmap.ic_down);
    }

    /**
     * Optional; show is called after each open and hide after each dismissal.
     */
    setWindowChanged msetWindowChanged;
    public  interface setWindowChanged{
        void show();
        void hide();
    }

    public void setOnWindowChangedLienster(setWindowChanged listener){
        this.msetWindowChanged=listener;
    }

    onPupuWindows mOnPupuWindows;


    public void setOnWindowsLienser(onPupuWindows windows){
        mOnPupuWindows=windows;
    }
}
