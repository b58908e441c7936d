package com.fendatro.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.OrderListBean;
import com.fendatro.base.bean.UserLoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FendatroParseTest {

	static byte[] body(String json) {
		return json.getBytes(StandardCharsets.UTF_8);
	}

	/** A typed reply: the result object in getResult(), extras of the envelope (im_pwd) on the outer bean. */
	@Test
	public void success() {
		UserLoginBean bean = FendatroParse.getParseBean(
				body("{\"code\":\"1000\",\"error\":\"\",\"im_pwd\":\"a1b2\",\"result\":{\"user_id\":\"56\",\"token\":\"t\",\"validity\":86400}}"),
				UserLoginBean.class);
		assertTrue(bean.isSuccess());
		assertEquals("56", bean.getResult().getUser_id());
		assertEquals(86400, bean.getResult().getValidity());
		assertEquals("a1b2", bean.getIm_pwd());
	}

	/** A failure (locked account): no result, the code and the message to show. */
	@Test
	public void errorCode() {
		UserLoginBean bean = FendatroParse.getParseBean(body("{\"code\":\"1008\",\"error\":\"账号已被锁定\"}"), UserLoginBean.class);
		assertFalse(bean.isSuccess());
		assertEquals("1008", bean.getCode());
		assertEquals("账号已被锁定", bean.getError());
		assertNull(bean.getResult());
	}

	/** A page: the {count, result} object inside result, with the envelope's code; the flat form parses too. */
	@Test
	public void pagedList() {
		LikeListBean nested = FendatroParse.getParseObjectListBean(
				body("{\"code\":\"1000\",\"error\":\"\",\"result\":{\"count\":42,\"result\":[{\"user_name\":\"a\"},{\"user_name\":\"b\"}]}}"), LikeListBean.class);
		assertTrue(nested.isSuccess());
		assertEquals(42, nested.getCount());
		assertEquals("b", nested.getResult().get(1).getUser_name());
		LikeListBean flat = FendatroParse.getParseObjectListBean(body("{\"code\":\"1000\",\"count\":3,\"result\":[{\"user_id\":\"1\"}]}"), LikeListBean.class);
		assertEquals(3, flat.getCount());
		assertEquals(1, flat.getResult().size());
	}

	/** An expired token on a paged call (code as a number, no result) still gives a bean that says 1004. */
	@Test
	public void code1004() {
		OrderListBean bean = FendatroParse.getParseObjectListBean(body("{\"code\":1004,\"error\":\"登录已过期\"}"), OrderListBean.class);
		assertFalse(bean.isSuccess());
		assertEquals("1004", bean.getCode());
		assertNull(bean.getOrderList());
	}
}
