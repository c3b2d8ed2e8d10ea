/*
 * Full-screen store picker built on BaseCityActivity. A ListView backed by ExchangeCityAdapter
 * gets the store list through refreshData once the base class has loaded it. Tapping a row
 * switches to that store with a full data reload, and the back text closes the screen.
 */
package cn.jalnoria.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.adapter.ExchangeCityAdapter;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ExchangeCityActivity extends BaseCityActivity {
   private ListView mCityListView;
   private ImageView mCloseImageView;
   private ExchangeCityAdapter mAdapter;
   private TextView mBackText;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The base onCreate starts the store request. refreshData uses mAdapter, which initView
      // creates below, so the response is expected to arrive after initView has run.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.exchange_city);
      initView();
   }

   @Override
   public void refreshData() {
      // Hands the adapter the same list that onItemClick indexes.
      mAdapter.setDatas(mDatas);
   }

   private void initView() {
      mCloseImageView = (ImageView) findViewById(R.id.close_icon);
      mCloseImageView.setVisibility(View.VISIBLE);
      mCloseImageView.setVisibility(View.GONE);

      mBackText = (TextView)findViewById(R.id.change_city_text);
      mBackText.setOnClickListener(mClickListener);

      mCityListView = (ListView) findViewById(R.id.city_listview);
      mAdapter = new ExchangeCityAdapter();
      mCityListView.setAdapter(mAdapter);
      mCityListView.setOnItemClickListener(mItemClickListener);
   }

   private View.OnClickListener mClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         NBSEventTrace.onClickEvent(v);
         // Only the back text uses this listener, and it simply closes the screen.
         if(v == mBackText)
            finish();
      }
   };

   private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // The row position is used directly as an index into mDatas, the list given to the
         // adapter; true forces a store data reload before the restart.
         changeCity(mDatas.get(position).store_id, true);
      }
   };
}
