/*
 * Names the pay channels wechat, zhifubao and upmp, then maxError.
 */
package com.teldetro.gamesdk.alipay;

public enum NofPayType {
	wechat, zhifubao, upmp, maxError
}
