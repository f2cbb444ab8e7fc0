package com.renvevel.aiproforcloud.httpreturn;

/**
 * Reply of the product list: {success, data:[ProductInfoReturn]}.
 */
public class GetProductListReturn {
	ProductInfoReturn[] data;

	/**
	 * Only data is mapped; the reply's success flag is not read into this class.
	 */
	public ProductInfoReturn[] getData() {
		return data;
	}
}
