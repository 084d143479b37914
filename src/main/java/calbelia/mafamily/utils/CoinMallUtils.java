/*
 * Connects the app to a remote points mall: exchanging goods, listing exchanged goods IDs and
 * records, and paging through the catalogue, plus local caching of goods images. Exchange requests
 * build a small JSON map, encrypt it with TripleDESUtil using the stored "myuid" and "myirad"
 * values, and POST it as form fields. Queries send a GET whose query string joins those values, a
 * page number and a request name with underscores, then decrypt and parse the reply. Results reach
 * the caller as Messages on the supplied Handler, with the int constants below as `what` codes.
 * When the Handler is null, results are dropped.
 */
package calbelia.mafamily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.melvador.java.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.entity.GoodsListEntity;
import calbelia.mafamily.entity.MallGoodsEntity;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constant groups do not overlap, so one Handler can tell them apart: goods list 601–603,
 * exchange 604–605, exchanged records 606–608, exchanged IDs 609–611.
 */
public class CoinMallUtils {
	/** 兑换成功 **/
	public static final int EXCHANGE_SUCCESS = 604;
	/** 兑换失败 **/
	public static final int EXCHANGE_FAIL = EXCHANGE_SUCCESS + 1;
	/** 查询兑换成功 **/
	public static final int EXCHANGED_SUCCESS = EXCHANGE_FAIL + 1;
	/** 查询兑换失败 **/
	public static final int EXCHANGED_ERROR = EXCHANGED_SUCCESS + 1;
	/** 查询兑换为空 **/
	public static final int EXCHANGED_NULL = EXCHANGED_ERROR + 1;
	/** 查询商品列表成功 **/
	public static final int GOODLIST_SUCCESS = 601;
	/** 查询商品列表失败 **/
	public static final int GOODLIST_ERROR = GOODLIST_SUCCESS + 1;
	/** 查询商品列表为空 **/
	public static final int GOODLIST_NULL = GOODLIST_ERROR + 1;
	/** 查询已兑换gid成功 **/
	public static final int GETCHANGEDID_SUCCESS = 609;
	/** 查询已兑换gid失败 **/
	public static final int GETCHANGEDID_ERROR = GETCHANGEDID_SUCCESS + 1;
	/** 查询已兑换gid为空 **/
	public static final int GETCHANGEDID_NULL = GETCHANGEDID_ERROR + 1;
	/** CoinMallUtils实例 */
	private static CoinMallUtils instance = null;

	/**
	 * 获取单例
	 * 
	 * @return CoinMallUtils单例
	 */
	public static CoinMallUtils getInstance() {
		// Created on the first call and reused afterwards. The class keeps no per-instance state,
		// so the instance only gives access to the methods.
		if (instance == null)
			instance = new CoinMallUtils();
		return instance;
	}

	/**
	 * Contact fields are added only when isEntity is exactly 1. For 0 or any other value, phone,
	 * address and linkman are left out even if they are non-null.
	 */
	private static String getExchangeJson(String gid, int isEntity,
			String phone, String address, String linkman) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("uid", SPUtils.getMySelf("myuid"));
		dataMap.put("goods_id", gid);
		// 如果是实体商品
		if (isEntity == 1) {
			dataMap.put("phone", phone);
			dataMap.put("address", address);
			dataMap.put("linkman", linkman);
		}
		return MyTaskUtils.getInstance().map2json(dataMap);

	}

	/**
	 * The outer form carries "from" and the uid in plain text, while "data" holds the encrypted
	 * JSON. The reply in doExchangeGoods is decrypted with the same uid and "myirad" pair, so both
	 * values must still be stored when the response arrives.
	 */
	private static Map<String, String> getExchangePara(String gid,
			int isEntity, String phone, String address, String linkman) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("from", "integral_buy_goods");
		para.put("uid", SPUtils.getMySelf("myuid"));
		String data = getExchangeJson(gid, isEntity, phone, address, linkman);
		String encode = TripleDESUtil.CBCEncode(SPUtils.getMySelf("myuid"),
				SPUtils.getMySelf("myirad"), data);
		para.put("data", encode);
		return para;
	}

	/**
	 * 兑换商品
	 * 
	 * @param gid
	 *            商品id
	 * @param isEntity
	 *            是否实体商品 0 否 1 是
	 * @param phone
	 *            电话 (仅isEntity=1有此参数)
	 * @param address
	 *            地址 (仅isEntity=1有此参数)
	 * @param linkman
	 *            联系人(仅isEntity=1有此参数)
	 * @param handler
	 *            返回的填充对象
	 */
	public void doExchangeGoods(final String gid, int isEntity,
			final String phone, final String address, final String linkman,
			final Handler handler) {
		String url = "http://api.appservice.example/api/gpc_set_api.php";
		Map<String, String> para = getExchangePara(gid, isEntity, phone,
				address, linkman);

		// Only the callback sees the result, so every outcome is reported through the Handler
		// rather than a return value.
		HttpUtils.startHttpPost(url, para, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean isSuc, String result) {
				// A failed request or an empty body skips decryption and goes straight to
				// EXCHANGE_FAIL.
				if (isSuc && !TextUtils.isEmpty(result)) {
					String jsonStr = TripleDESUtil.getJsonObjStr(
							SPUtils.getMySelf("myuid"),
							SPUtils.getMySelf("myirad"), result);
					JSONObject jsonObj = JSONParser.getJSONObject(jsonStr);
					String status = JSONParser.getString(jsonObj, "status");
					String msg = JSONParser.getString(jsonObj, "msg");
					if (handler != null) {
						// Only the literal string "true" counts as success. A missing or different
						// status gives EXCHANGE_FAIL, with the server's msg as obj in both cases.
						if ("true".equals(status)) {
							handler.obtainMessage(EXCHANGE_SUCCESS, msg)
									.sendToTarget();
						} else {
							handler.obtainMessage(EXCHANGE_FAIL, msg)
									.sendToTarget();
						}
					}
				} else if (handler != null) {
					// Unlike the failure above, this message has a null obj, so receivers must not
					// assume a text is present.
					handler.obtainMessage(EXCHANGE_FAIL).sendToTarget();
				}
			}
		});
	}

	/**
	 * 获取已兑换gid列表
	 * 
	 * @param handler
	 *            返回的填充对象
	 */
	public void getChangedId(final Handler handler) {
		// The query string is uid, "myirad" value and request name joined by underscores. For
		// example, uid "12" and value "ab" give "12_ab_IntegralMallGoodsIdUser".
		String url = "http://api.appservice.example//api/gpc_get_api.phps?";
		String parameter = SPUtils.getMySelf("myuid") + "_"
				+ SPUtils.getMySelf("myirad") + "_IntegralMallGoodsIdUser";
		HttpUtils.startHttpGet(url + parameter, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean isSuc, String result) {
				if (isSuc) {
					String decode = TripleDESUtil.CBCDecode(
							SPUtils.getMySelf("myuid"),
							SPUtils.getMySelf("myirad"), result);
					if (!TextUtils.isEmpty(decode)) {
						// A decrypted reply that starts with "{" is an object rather than an ID
						// list, and is reported as GETCHANGEDID_ERROR.
						if (decode.startsWith("{")) {
							if (handler != null) {
								handler.obtainMessage(GETCHANGEDID_ERROR)
										.sendToTarget();
							}
							return;
						} else if (decode.startsWith("[")) {
							// The brackets are removed and the rest is split on commas, so
							// "[3,7,12]" becomes {"3","7","12"}. "[]" becomes an empty string,
							// which yields an empty array and then the error below.
							decode = decode.substring(1,
									decode.lastIndexOf("]"));
							String[] changedIds = decode.length() == 0 ? new String[0]
									: decode.split(",");
							if (changedIds.length != 0) {
								// 获取已兑换gid成功
								if (handler != null) {
									// obj is a String[] of the raw split pieces. No trimming or
									// number parsing is done.
									handler.obtainMessage(GETCHANGEDID_SUCCESS,
											changedIds).sendToTarget();
								}
								return;
							}
							if (handler != null) {
								handler.obtainMessage(GETCHANGEDID_ERROR)
										.sendToTarget();
							}
							return;
						}
						// A non-empty reply that starts with neither "{" nor "[" is also an error.
						if (handler != null) {
							handler.obtainMessage(GETCHANGEDID_ERROR)
									.sendToTarget();
						}
						return;
					}
					// Reached when decryption yields an empty string.
					if (handler != null) {
						handler.obtainMessage(GETCHANGEDID_ERROR)
								.sendToTarget();
					}
				} else if (handler != null) {
					handler.obtainMessage(GETCHANGEDID_ERROR).sendToTarget();
				}
			}
		});
	}

	/**
	 * 获取已兑换商品
	 * 
	 * @param page
	 *            页数
	 * @param handler
	 *            返回的填充对象
	 */
	public void getExchangedGoods(int page, final Handler handler) {
		// Same request scheme as getChangedId, with the page number inserted. For example, page 2
		// gives "12_ab_2_IntegralMallGoodsUser".
		String url = "http://api.appservice.example//api/gpc_get_api.phps?";
		String parameter = SPUtils.getMySelf("myuid") + "_"
				+ SPUtils.getMySelf("myirad") + "_" + page
				+ "_IntegralMallGoodsUser";
		HttpUtils.startHttpGet(url + parameter, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean isSuc, String result) {
				if (isSuc) {
					String decode = TripleDESUtil.CBCDecode(
							SPUtils.getMySelf("myuid"),
							SPUtils.getMySelf("myirad"), result);
					if (!TextUtils.isEmpty(decode)) {
						JSONObject jsonObj = JSONParser.getJSONObject(decode);
						String status = JSONParser.getString(jsonObj, "status");
						// A normal page has no "status" field. Any non-empty status means the
						// server returned an error object, which falls through to EXCHANGED_ERROR.
						if (TextUtils.isEmpty(status)) {
							int total = JSONParser.getInt(jsonObj, "total_page");
							// A total_page of 0 is reported as EXCHANGED_NULL instead of sending
							// an empty MallGoodsEntity.
							if (total == 0) {
								if (handler != null) {
									handler.obtainMessage(EXCHANGED_NULL)
											.sendToTarget();
								}
								return;
							}
							int curPage = JSONParser.getInt(jsonObj, "page");
							int amount = JSONParser.getInt(jsonObj,
									"goods_amount");
							String goodsListStr = JSONParser.getString(jsonObj,
									"goods");
							JSONArray goodsArray = JSONParser
									.getJSONArray(goodsListStr);
							List<GoodsListEntity> goodsList = new ArrayList<GoodsListEntity>();
							// Each record uses the GoodsListEntity constructor for exchanged
							// items, with serial number, courier data, date and detail. The limit
							// level is then set separately.
							for (int i = 0; i < goodsArray.length(); i++) {
								JSONObject goodsObj = JSONParser
										.getJSONObject(goodsArray, i);
								String name = JSONParser.getString(goodsObj,
										"name");
								int price = JSONParser
										.getInt(goodsObj, "price");
								String image = JSONParser.getString(goodsObj,
										"image");
								String sn = JSONParser.getString(goodsObj, "sn");
								String courierName = JSONParser.getString(
										goodsObj, "courier_name");
								String courierNum = JSONParser.getString(
										goodsObj, "courier_number");
								String date = JSONParser.getString(goodsObj,
										"date");
								String instruction = JSONParser.getString(
										goodsObj, "instruction");
								String detail = JSONParser.getString(goodsObj,
										"detail");
								GoodsListEntity goods = new GoodsListEntity(
										name, price, image, instruction, sn,
										courierName, courierNum, date, detail);
								goods.setLimLevel(JSONParser.getInt(goodsObj, "limit_level"));
								goodsList.add(goods);
							}
							// obj carries the page totals together with the parsed records, in the
							// order total pages, current page, goods amount, list.
							MallGoodsEntity mallGoods = new MallGoodsEntity(
									total, curPage, amount, goodsList);
							if (handler != null) {
								handler.obtainMessage(EXCHANGED_SUCCESS,
										mallGoods).sendToTarget();
							}
							return;
						}
					}
					if (handler != null) {
						handler.obtainMessage(EXCHANGED_ERROR).sendToTarget();
					}
				} else {
					if (handler != null) {
						handler.obtainMessage(EXCHANGED_ERROR).sendToTarget();
					}
				}
			}
		});
	}

	/**
	 * 商品图片存储路径
	 */
	public String getGoodsImgPath(Context ctx) {
		// The default is the app's private files directory. It is replaced by external storage
		// only when the state is MEDIA_MOUNTED. The directory is created on demand, so callers get
		// a path they can write into.
		String filePath = ctx.getFilesDir().getAbsolutePath() + File.separator
				+ "MABaby" + "/MAFamilyGoodsImage";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			filePath = Environment.getExternalStorageDirectory()
					+ File.separator + "MABaby"
					+ "/MAFamilyGoodsImage";
		File f = new File(filePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		return filePath;
	}

	/**
	 * 获取所有商品列表
	 * 
	 * @param page
	 *            页数
	 * @param handler
	 *            返回的填充对象
	 */
	public void getGoodsList(final int page, final Handler handler) {
		String url = "http://api.appservice.example//api/gpc_get_api.phps?";
		// The catalogue is not per user, so the request holds only the page. For example, page 1
		// gives "1_all_IntegralMallGoodsList".
		String parameter = page + "_all" + "_IntegralMallGoodsList";
		HttpUtils.startHttpGet(url + parameter, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean isSuc, String result) {
				if (isSuc) {
					// The decryption pair here is the page number as a string and "all", not the
					// stored user values.
					String decode = TripleDESUtil.CBCDecode(page + "", "all",
							result);
					if (!TextUtils.isEmpty(decode)) {
						// Anything after the last "}" is cut off before parsing. If no "}" is
						// present, lastIndexOf gives -1, the end index becomes 0, and decode
						// becomes empty.
						decode = decode.substring(0,
								decode.lastIndexOf("}") + 1);
						JSONObject jsonObj = JSONParser.getJSONObject(decode);
						String status = JSONParser.getString(jsonObj, "status");
						if (TextUtils.isEmpty(status)) {
							int total = JSONParser.getInt(jsonObj, "total_page");
							if (total == 0) {
								if (handler != null) {
									handler.obtainMessage(GOODLIST_NULL)
											.sendToTarget();
								}
								return;
							}
							int curPage = JSONParser.getInt(jsonObj, "page");
							int amount = JSONParser.getInt(jsonObj,
									"goods_amount");
							String goodsListStr = JSONParser.getString(jsonObj,
									"goods");
							JSONArray goodsArray = JSONParser
									.getJSONArray(goodsListStr);
							List<GoodsListEntity> goodsList = new ArrayList<GoodsListEntity>();
							for (int i = 0; i < goodsArray.length(); i++) {
								JSONObject goodsObj = JSONParser
										.getJSONObject(goodsArray, i);
								int gid = JSONParser.getInt(goodsObj, "gid");
								String name = JSONParser.getString(goodsObj,
										"name");
								int goodsType = JSONParser.getInt(goodsObj,
										"type");
								int goodsAmount = JSONParser.getInt(goodsObj,
										"amount");
								int saleAmount = JSONParser.getInt(goodsObj,
										"sale_amount");
								int price = JSONParser
										.getInt(goodsObj, "price");
								int limitQuantity = JSONParser.getInt(goodsObj,
										"limit_quantity");
								int limitLevel = JSONParser.getInt(goodsObj,
										"limit_level");
								String image = JSONParser.getString(goodsObj,
										"image");
								String instruction = JSONParser.getString(
										goodsObj, "instruction");
								int isEntity = JSONParser.getInt(goodsObj,
										"is_entity");
								// Catalogue entries use the constructor that keeps gid and
								// is_entity. These are the values doExchangeGoods needs as gid and
								// isEntity.
								GoodsListEntity goods = new GoodsListEntity(
										gid, name, goodsType, goodsAmount,
										saleAmount, price, limitQuantity,
										limitLevel, image, instruction,
										isEntity);
								goodsList.add(goods);
							}
							MallGoodsEntity mallGoods = new MallGoodsEntity(
									total, curPage, amount, goodsList);
							if (handler != null) {
								handler.obtainMessage(GOODLIST_SUCCESS,
										mallGoods).sendToTarget();
							}
							return;
						}
					}
					if (handler != null) {
						handler.obtainMessage(GOODLIST_ERROR).sendToTarget();
					}
				} else {
					if (handler != null) {
						handler.obtainMessage(GOODLIST_ERROR).sendToTarget();
					}
				}
			}
		});
	}

	public String getImgName(String imgPath) {
		String imgName = "";
		if (!TextUtils.isEmpty(imgPath)) {
			String[] str = imgPath.split("\\/");
			if (str.length != 0)
				imgName = str[str.length - 1];
		}
		return imgName;
	}

	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode it. The stream is
	 * closed in finally either way.
	 */
	public Bitmap getSDBitmap(String imgPath) {
		Bitmap bp = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(imgPath);
			bp = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(in);
		}
		return bp;
	}

	/**
	 * A blocking HTTP GET, so it must run off the Android main thread. On protocol or I/O errors
	 * it returns null, and each call shuts down its own client in finally.
	 */
	public Bitmap loadImage(String fileUrl) {
		HttpClient client = new DefaultHttpClient();
		Bitmap bp = null;
		InputStream imageIputStream = null;
		try {
			HttpResponse response = client.execute(new HttpGet(fileUrl));
			imageIputStream = response.getEntity().getContent();
			bp = BitmapFactory.decodeStream(imageIputStream);

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(imageIputStream);
			client.getConnectionManager().shutdown();
		}
		return bp;
	}

	/**
	 * 保存图片到SD卡
	 * 
	 * @param fileName
	 *            保存文件名
	 * @param bitmap
	 *            要保存的图片
	 */
	public void saveImgToSD(String fileName, Bitmap bitmap) {
		// The target directory comes from getGoodsImgPath, so it is on external storage when
		// mounted and the private files directory otherwise.
		File file = new File(getGoodsImgPath(FS.getInstance()),
				fileName);
		FileOutputStream out = null;
		try {
			// Opening the stream creates or truncates the file before the bitmap check. A null
			// bitmap therefore leaves an empty file.
			out = new FileOutputStream(file);
			if (bitmap != null) {
				// JPEG at quality 100. Flush runs only when compress reports success.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
				}
			}
		} catch (FileNotFoundException e) {
			// The file is removed on failure so no partial image is left under that name.
			file.delete();
			e.printStackTrace();
		} catch (IOException e) {
			file.delete();
			e.printStackTrace();
		} finally {
			if (out != null) {

				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
