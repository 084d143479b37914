/*
 * Binds a list of mall goods to item_coinmall_goods rows in one of two modes. The main mall shows
 * stock counts and an exchange button; the other mode hides both and shows voucher or courier
 * details instead. getView fills each row and marks a goods entry as exchanged when its id equals
 * the last number inside one of the ids strings. A tap on the exchange button goes either straight
 * to CoinMallUtils with the handler or to ReceiptGoodsActivity. Row wrap state lives in isSingle
 * by position and exchanged state lives in isChanged by goods id, and init seeds both from the
 * list given to the constructor.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calbelia.mafamily.act.setup.ReceiptGoodsActivity;
import calbelia.mafamily.entity.GoodsListEntity;
import calbelia.mafamily.utils.CoinMallUtils;
import calbelia.mafamily.utils.ImageLoadTask;
import calbelia.mafamily.utils.LevelEntityUtils;

public class MallGoodsAdapter extends BaseAdapter {
	private Context con;
	private List<GoodsListEntity> goodsList;
	private Handler handler;
	/**
	 * Matches runs of digits and dots; for example "a1.5b3" yields "1.5" and then "3", and getView
	 * keeps only the last run.
	 */
	private Pattern numberPattern;
	/**
	 * Strings whose trailing number names a goods id that is already exchanged; when null, the
	 * matching loop does not run and no row is marked.
	 */
	private String[] ids;
	/**
	 * Keyed by list position: true keeps the instruction text on one line, false lets it wrap.
	 */
	private Map<Integer, Boolean> isSingle;
	/**
	 * Keyed by goods id: true once a matching ids entry has been found, which puts the row's
	 * button in the disabled exchanged state.
	 */
	private Map<Integer, Boolean> isChanged;
	/**
	 * Holder of the row that getView bound most recently; btClick reads its views rather than
	 * those of the tapped row.
	 */
	ViewHolder holder = null;
	/**
	 * True selects main-mall rows with the count panel and exchange button; false selects detail
	 * rows.
	 */
	private boolean isMainMall;
	public MallGoodsAdapter(Context context,List<GoodsListEntity> goodsList,String[] ids,Handler handler,boolean isMainMall) {
		this.con=context;
		this.goodsList=goodsList;
		this.handler = handler;
		this.ids=ids;
		this.isMainMall=isMainMall;
		numberPattern = Pattern.compile("[0-9\\.]+");
		init();
	}
	
	/**
	 * Starts every row on a single line and every goods entry as not exchanged; entries exist only
	 * for the positions and ids in the list at construction.
	 */
	private void init(){
		isSingle = new HashMap<Integer ,Boolean>();
		isChanged = new HashMap<Integer ,Boolean>();
		for(int m= 0;m<goodsList.size();m++){
			isSingle.put(m, true);
			isChanged.put(goodsList.get(m).getId(), false);
		}
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row carries its ViewHolder as its tag, so the findViewById lookups below run
		// once per inflated row.
		if(convertView!=null){
			holder=(ViewHolder) convertView.getTag();
		}else{
			convertView=View.inflate(con, R.layout.item_coinmall_goods, null);
			holder = new ViewHolder();
			holder.iv_coinmall_goodsicon = (ImageView)convertView.findViewById(R.id.iv_coinmall_goodsicon);
			holder.tv_goods_title=(TextView)convertView.findViewById(R.id.tv_goods_title);
			holder.tv_goods_price=(TextView)convertView.findViewById(R.id.tv_goods_price);
			holder.tv_goods_changedNums=(TextView)convertView.findViewById(R.id.tv_goods_changedNums);
			holder.tv_goods_extra=(TextView)convertView.findViewById(R.id.tv_goods_extra);
			holder.tv_goods_instru=(TextView)convertView.findViewById(R.id.tv_goods_instru);
			holder.btn_goods_exchange=(Button) convertView.findViewById(R.id.btn_goods_exchange);
			holder.ll_goods_info=(LinearLayout)convertView.findViewById(R.id.ll_goods_info);
			holder.tv_goods_exp=(TextView)convertView.findViewById(R.id.tv_goods_exp);
			holder.ll_iten_count=(LinearLayout)convertView.findViewById(R.id.ll_iten_count);
			convertView.setTag(holder);
		}
		final GoodsListEntity goods=goodsList.get(position);
		holder.iv_coinmall_goodsicon.setTag(position);
		if(isMainMall){
			holder.ll_iten_count.setVisibility(View.VISIBLE);
			holder.btn_goods_exchange.setVisibility(View.VISIBLE);
			holder.tv_goods_instru.setText("详情："+goods.getInstruction());
		}else{
			holder.ll_iten_count.setVisibility(View.GONE);
			holder.btn_goods_exchange.setVisibility(View.GONE);
			// With neither a voucher number nor a courier name, str stays null; when both are set,
			// the courier assignment replaces the voucher text.
			String str=null;
			if(!TextUtils.isEmpty(goods.getSn())){
				str="说明："+goods.getDetail()+"\n"+"券号："+goods.getSn();
			}
			if(!TextUtils.isEmpty(goods.getCourier_name())){
				str="快递："+goods.getCourier_name()+"\n"+"快递单号："+goods.getCourier_number();
			}
			holder.tv_goods_instru.setText(str);
		}
		holder.tv_goods_title.setText(goods.getName());
		holder.tv_goods_price.setText(goods.getPrice()+"金币");
		holder.tv_goods_exp.setText("Lv"+goods.getLimLevel());
		holder.tv_goods_changedNums.setText(goods.getSaleAmount()+"件");
		// Remaining stock is amount minus sold; for example amount 10 and sale amount 7 shows 3件.
		holder.tv_goods_extra.setText((goods.getAmount()-goods.getSaleAmount())+"件");
		holder.ll_goods_info.setOnClickListener(new btClick(position));
		// Reapplies the stored wrap state so a recycled row does not keep the line mode of the
		// item it showed before.
		if(!isSingle.get(position)){
			holder.tv_goods_instru.setSingleLine(false);
		}else{
			holder.tv_goods_instru.setSingleLine(true);
		}
		boolean isEqual;
		// the last number found in each id is compared with this goods' id
		outer:for (int i = 0; ids != null && i < ids.length; i++) {
			Matcher m = numberPattern.matcher(ids[i]);
			String number = "";
			while (m.find()) {				
				number = m.group();			
			}
			isEqual=(goods.getId()+"").equals(number);
			if (isEqual) {
				// Map.put returns the previous value, so the list refreshes only when this id
				// first flips to true (previous false or null); later rebinds get true back and
				// skip notifyDataSetChanged, so the refresh does not repeat. For example an entry
				// "goods12" yields 12 and marks goods id 12.
				if (!Boolean.TRUE.equals(isChanged.put(goods.getId(), true))) {
					notifyDataSetChanged();
				}
				break outer;
			}
		}
		// Not exchanged and in stock gives an enabled exchange button; not exchanged with zero or
		// negative remaining stock gives the disabled sold-out label; exchanged gives the disabled
		// exchanged label.
		if(!isChanged.get(goods.getId())){
			if((goods.getAmount()-goods.getSaleAmount())>0){
				holder.btn_goods_exchange.setBackgroundResource(R.drawable.btn_info_commit);
				holder.btn_goods_exchange.setEnabled(true);
				holder.btn_goods_exchange.setText("兑换");
			}else{
				holder.btn_goods_exchange.setBackgroundResource(R.color.black11);
				holder.btn_goods_exchange.setEnabled(false);
				holder.btn_goods_exchange.setText("已兑光");
			}
		}else{
			holder.btn_goods_exchange.setBackgroundResource(R.color.black11);
			holder.btn_goods_exchange.setEnabled(false);
			holder.btn_goods_exchange.setText("已兑换");
		}
		holder.btn_goods_exchange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Coins are checked before level, so a user short on both sees only the coin
				// toast; for example 100 coins against a price of 120 stops here.
				if(LevelEntityUtils.getInstance().getLevelEntity().getCoin()>=goods.getPrice()){
					if(LevelEntityUtils.getInstance().getLevelEntity().getLevel()>=goods.getLimLevel()){
						// isEntity 0 exchanges at once through CoinMallUtils, passing null for the
						// three middle arguments and the adapter's handler for the result; 1 opens
						// ReceiptGoodsActivity with the goods id as a string extra; any other
						// value does nothing.
						if(goods.getIsEntity()==0){
							CoinMallUtils.getInstance().doExchangeGoods(goods.getId()+"",goods.getIsEntity(), null, null, null,handler);
						}else if(goods.getIsEntity()==1){
							Intent intent=new Intent(con,ReceiptGoodsActivity.class);
							intent.putExtra("goodsId", goods.getId()+"");
							con.startActivity(intent);
						}
					}else{
						Toast.makeText(con, "经验等级不足，需达到Lv"+goods.getLimLevel()+"等级", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(con, "金币余额不足", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// With an empty image value the icon is not touched; otherwise a file with that image's
		// name under the goods image folder is used before any download starts.
		if (!TextUtils.isEmpty(goods.getImage())) {
			String sdpath=CoinMallUtils.getInstance().getGoodsImgPath(con);
			String fileName=CoinMallUtils.getInstance().getImgName(goods.getImage());
			File file = new File(sdpath,fileName);
			// The default image shows until ImageLoadTask fetches the file; the task receives the
			// holder and position of this bind, and shows the image only if the icon's tag still
			// holds that position.
			if (!file.exists()) {
				holder.iv_coinmall_goodsicon.setImageResource(R.drawable.mall_default);
				ImageLoadTask iLoadTask=new ImageLoadTask();
				iLoadTask.execute(holder,goods.getImage(),position);
			}else{
				String path=file.toString();
				Bitmap bitmap=CoinMallUtils.getInstance().getSDBitmap(path);
				if(bitmap!=null){
					holder.iv_coinmall_goodsicon.setImageBitmap(bitmap);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Click handler for a row's info area, holding the position it was created for.
	 */
	class btClick implements OnClickListener{
		private int position;
		public btClick(int position){
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			// Flips isSingle for the stored position and refreshes the list; the getView pass that
			// follows sets the line mode from isSingle.
			if(v.getId()==holder.ll_goods_info.getId()){
				if(isSingle.get(position)){
					if(isSingle.get(position)) {
						isSingle.put(position, false);
						holder.tv_goods_instru.setSingleLine(true);
					}
				}else{
					isSingle.put(position, true);
					holder.tv_goods_instru.setSingleLine(false);
				}
				notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Caches a row's views and is stored as the row view's tag.
	 */
	public class ViewHolder{
		public ImageView iv_coinmall_goodsicon;
		public TextView tv_goods_title;
		public TextView tv_goods_price;
		public TextView tv_goods_changedNums;
		public TextView tv_goods_extra;
		public TextView tv_goods_instru;
		public TextView tv_goods_exp;
		public Button btn_goods_exchange;
		public LinearLayout ll_goods_info;
		public LinearLayout ll_iten_count;
	}

}
