/*
 * Parses the product-category list reply into Category objects, setting only each category's
 * number, name and image URL. It also defines Category, which QueryAllProductPtoto uses in a
 * second shape.
 */
package com.evbetro.dio.net.proto.product;

import android.content.Context;

import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryFindProductTypePtoto extends BaseProto<List<QueryFindProductTypePtoto.Category>> {

	private int index; // 页号

	public QueryFindProductTypePtoto(Context _ctx) {
		super(_ctx);
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.query_products_category";
	}

	@Override
	public List<Category> getResponse() throws JSONException {
		if (resultJson == null) {
			return null;
		}
		List<Category> categoryList = new ArrayList<Category>();
		JSONArray jsonArray = resultJson.optJSONArray("category_list");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject returns null for an element that is not an object, and the
				// optString call after it then throws NullPointerException.
				JSONObject option = jsonArray.optJSONObject(i);
				String categoryNo = option.optString("category_no");
				String categorName = option.optString("category_name");
				String imageUrl = option.optString("image_url");
				categoryList.add(new Category(categoryNo, categorName, imageUrl));
			}
		}
		return categoryList;
	}

	/**
	 * Category has two shapes. The three-string constructor fills categoryNo, categorName and
	 * imageUrl for the category list. The name/code/products constructor fills the fields
	 * QueryAllProductPtoto needs. Fields a constructor does not set stay null.
	 */
	public static class Category {

		public String categoryNo;
		public String categorName;
		public String categoryCode;
		public String imageUrl;
		public List<Product> mProductList;

		public Category(String categorName, String categoryCode,
				List<Product> mProductList) {
			this.categorName = categorName;
			this.categoryCode = categoryCode;
			this.mProductList = mProductList;
		}

		public Category(String categotyNo, String categorName, String imageUrl) {
			this.categoryNo = categotyNo;
			this.categorName = categorName;
			this.imageUrl = imageUrl;
		}
	}

}
