/*
 * Builds Retrofit calls from the RESTService that ServiceFactory returns and inspects their
 * requests without sending them. It also gives ErrorUtils a made-up error Response to check the
 * fallback error text.
 */
package com.calvevik.zoopfeedback.service;

import static org.junit.Assert.assertEquals;

import com.calvevik.zoopfeedback.service.request.RESTService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/** Requests the app makes of the server, and the errors it reads from its answers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Test
    public void sessionCheckAndLogoutPostTheTokenAlone() throws IOException {
        RESTService service = ServiceFactory.getInstance().findOrCreateService(RESTService.class);
        // call.request() builds the HTTP request without executing it, so both calls can be
        // checked in one loop.
        for (Call<?> call : new Call<?>[]{service.checkSession("Bearer t"), service.logout("Bearer t")}) {
            assertEquals("POST", call.request().method());
            assertEquals("Bearer t", call.request().header("Authorization"));
            // A zero-length body shows these POSTs carry no form fields, only the Authorization
            // header.
            assertEquals(0, call.request().body().contentLength());
        }
    }

    @Test
    public void anErrorAnswerWithAnEmptyBodyGetsTheGenericMessage() {
        // A 500 with an empty body has no JSON to read an error from, so the fixed fallback
        // message is expected.
        ResponseError error = ErrorUtils.parseError(Response.error(500, ResponseBody.create(null, "")));
        assertEquals("Server side compilation error.", error.getError());
    }
}
