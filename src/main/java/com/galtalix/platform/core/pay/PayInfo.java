/*
 * Holds the product, pricing and order-number details of one purchase as a mutable bean.
 * PayManager reads its fields when it asks the server for an order and when it builds the record
 * it retries. Its equals and hashCode treat two instances with identical field values as the same
 * purchase.
 */
package com.galtalix.platform.core.pay;

public class PayInfo {
	private int amount;
	/**
	 * The game-side order number; the retry queue reports its outcome under this value, copied
	 * into each record as gameOrderNO.
	 */
	private String gameOrderNO;
	private int orderTime;
	private double price;
	private String productDesc;
	private String productId;
	private String productName;
	private String productUnitName;
	private String sdkOrderNO;

	public String getGameOrderNO() {
		return gameOrderNO;
	}

	public void setGameOrderNO(String gameOrderNO) {
		this.gameOrderNO = gameOrderNO;
	}

	public String getSdkOrderNO() {
		return sdkOrderNO;
	}

	public void setSdkOrderNO(String sdkOrderNO) {
		this.sdkOrderNO = sdkOrderNO;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductUnitName() {
		return productUnitName;
	}

	public void setProductUnitName(String productUnitName) {
		this.productUnitName = productUnitName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(int orderTime) {
		this.orderTime = orderTime;
	}

	@Override
	public int hashCode() {
		// Folds every field into the result with the usual multiply-by-31-and-add step, so the
		// fields that equals compares are exactly the ones that feed the hash; a null reference
		// field contributes 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + amount;
		result = prime * result
				+ ((gameOrderNO == null) ? 0 : gameOrderNO.hashCode());
		result = prime * result + orderTime;
		// A double has no int hash, so its 64 raw bits are taken and the high 32 are XORed into
		// the low 32 before the cast; equal bit patterns give equal hashes, matching the bitwise
		// comparison in equals.
		long temp;
		temp = Double.doubleToLongBits(price);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((productDesc == null) ? 0 : productDesc.hashCode());
		result = prime * result
				+ ((productId == null) ? 0 : productId.hashCode());
		result = prime * result
				+ ((productName == null) ? 0 : productName.hashCode());
		result = prime * result
				+ ((productUnitName == null) ? 0 : productUnitName.hashCode());
		result = prime * result
				+ ((sdkOrderNO == null) ? 0 : sdkOrderNO.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so a subclass instance is never equal to a
		// plain PayInfo and the relation stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		PayInfo other = (PayInfo) obj;
		if (amount != other.amount)
			return false;
		// Each reference field is compared null-safely: two nulls count as equal, and a null
		// against a non-null counts as different.
		if (gameOrderNO == null) {
			if (other.gameOrderNO != null)
				return false;
		} else if (!gameOrderNO.equals(other.gameOrderNO))
			return false;
		if (orderTime != other.orderTime)
			return false;
		// Prices are compared by bit pattern rather than ==, so NaN equals NaN and 0.0 differs
		// from -0.0, in step with hashCode.
		if (Double.doubleToLongBits(price) != Double
				.doubleToLongBits(other.price))
			return false;
		if (productDesc == null) {
			if (other.productDesc != null)
				return false;
		} else if (!productDesc.equals(other.productDesc))
			return false;
		if (productId == null) {
			if (other.productId != null)
				return false;
		} else if (!productId.equals(other.productId))
			return false;
		if (productName == null) {
			if (other.productName != null)
				return false;
		} else if (!productName.equals(other.productName))
			return false;
		if (productUnitName == null) {
			if (other.productUnitName != null)
				return false;
		} else if (!productUnitName.equals(other.productUnitName))
			return false;
		if (sdkOrderNO == null) {
			if (other.sdkOrderNO != null)
				return false;
		} else if (!sdkOrderNO.equals(other.sdkOrderNO))
			return false;
		return true;
	}

}
