/*
 * Opens the top-up card shop page in WebCenter. The URL extra must be set before super.onCreate,
 * because that call loads it.
 */
package selterio.dianhua.nnnview;

import android.os.Bundle;

//充值卡购买页面
public class HomePayActivity extends WebCenter {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("OpenUrl", "http://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=57985031");
		super.onCreate(savedInstanceState);
	}
}
