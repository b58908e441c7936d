package com.fendatro.base.net;

import static org.junit.Assert.assertEquals;

import com.fendatro.base.bean.UserInfoBean;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FendatroBaseParamsTest {

	/** The form fields a request sends, as /users/login and /users/register read them. */
	public static Map<String, String> fields(RequestParams params) {
		Map<String, String> m = new TreeMap<>();
		for (String kv : params.toString().split("&")) {
			m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		return m;
	}

	/** Login sends the phone with its country code and the password; register sends the whole profile, before any login. */
	@Test
	public void loginAndRegister() {
		assertEquals("{password=123456, user_phone=8613800000000}", fields(FendatroBaseParams.getLoginParams("8613800000000", "123456")).toString());
		UserInfoBean u = new UserInfoBean();
		u.setUser_phone("8613900000000");
		u.setPassword("abcdef");
		u.setUser_name("张三");
		u.setUser_email("a@b.cn");
		u.setUser_gender("2");
		u.setUser_avatar("x.jpg");
		assertEquals("{password=abcdef, user_avatar=x.jpg, user_email=a@b.cn, user_gender=2, user_name=张三, user_phone=8613900000000}",
				fields(FendatroBaseParams.getRegisterParams(u)).toString());
	}
}
