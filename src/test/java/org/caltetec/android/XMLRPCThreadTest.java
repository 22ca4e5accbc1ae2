/*
 * Exercises XMLRPCThread's outcome callbacks by calling sns methods on the backend that StandIn
 * serves: a good login, a rejected password, a taken name and no server at all. Call records which
 * callback fired, and the call helper waits for the thread and then runs the main looper, so
 * anything posted to the main thread has run before the test checks.
 */
package org.caltetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvezo.byme.util.AllInfoInterface;

import java.util.HashMap;

import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** XMLRPCThread as AddAccount and Signup use it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class XMLRPCThreadTest {
	/**
	 * Each callback only stores what it got; the boxed Integers stay null until their callback
	 * runs, so a test can show that the other paths did not fire.
	 */
	static class Call extends XMLRPCThread {
		Object result;
		Integer errorCode;
		Integer exception;
		boolean unauthorized;
		boolean finished;

		Call(String method) {
			super(RuntimeEnvironment.getApplication(), method, AllInfoInterface.URL_SNS);
		}

		protected void onResult(Object data) {
			result = data;
		}

		protected void onErrorCode(int errCode, String errMsg) {
			errorCode = errCode;
		}

		protected void onException(int descriptionId) {
			exception = descriptionId;
		}

		protected void unAnthorized(Context context) {
			unauthorized = true;
		}

		protected void onFinish() {
			finished = true;
		}
	}

	@Before
	public void startBackend() {
		StandIn.start();
	}

	private static Call call(String method, Object... params) throws InterruptedException {
		Call call = new Call(method);
		call.call(params);
		// join waits at most 20 s; a false finished then means the thread had not finished, or
		// onFinish never ran.
		call.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(call.finished);
		return call;
	}

	@Test
	public void loginAnswersTheAccount() throws Exception {
		HashMap<?, ?> account = (HashMap<?, ?>) call("sns.userLogin", "xiaoming", "xm123456").result;
		assertEquals("xiaoming", account.get("name"));
		assertEquals("小明", account.get("nickname"));
		// The id is parsed from its text, so either a number or a string passes.
		assertEquals(1, Integer.parseInt(account.get("id").toString()));
	}

	@Test
	public void wrongPasswordTakesThe401Path() throws Exception {
		// A bad password must reach only unAnthorized, with no result and no error code.
		Call call = call("sns.userLogin", "xiaoming", "wrong1");
		assertTrue(call.unauthorized);
		assertNull(call.result);
		assertNull(call.errorCode);
	}

	@Test
	public void takenNameTakesTheErrorCodePath() throws Exception {
		// The name is one the backend already holds, so it answers error code 4001 in place of a
		// result.
		Call call = call("sns.addUser", "lili", "secret1", "new@mail.example", "N/A", "N/A", "5");
		assertEquals(Integer.valueOf(4001), call.errorCode);
		assertNull(call.result);
	}

	@Test
	public void deadServerTakesTheExceptionPath() throws Exception {
		// With the backend stopped the connection fails, which must come out through onException
		// with the generic Exception text; the finally block restarts it for later tests.
		StandIn.stop();
		try {
			Call call = call("sns.userLogin", "xiaoming", "xm123456");
			assertEquals(Integer.valueOf(R.string.Exception), call.exception);
			assertNull(call.result);
		} finally {
			StandIn.start();
		}
	}
}
