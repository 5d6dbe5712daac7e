/*
 * Volley request that decodes the answer body to text and hands it to the parser the caller
 * supplied, which builds the InfoResult. Parsing runs in parseNetworkResponse, where any parser
 * exception becomes a ParseError for the error listener. A parsed result then goes to the success
 * listener through deliverResponse.
 */
package com.quavanex.framework.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request whose answer text is turned into an {@link InfoResult} by a
 * {@link ResponseParserListener} (the JSON or XML parser of the call).
 */
public class InfoResultRequest extends Request<InfoResult> {

    /**
     * Parses the server's answer text into an InfoResult.
     */
    public interface ResponseParserListener {
        InfoResult doParse(String result) throws Exception;
    }

    private final ResponseParserListener parser;
    private final Response.Listener<InfoResult> listener;

    public InfoResultRequest(int method, String url, ResponseParserListener parser,
                             Response.Listener<InfoResult> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.parser = parser;
        this.listener = listener;
    }

    @Override
    protected Response<InfoResult> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and UTF-8 is used when the header
            // names none.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parser.doParse(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            // Any exception the parser throws lands here, so a bad answer reaches the error
            // listener as a ParseError instead of escaping the parse step.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(InfoResult response) {
        // A null success listener is allowed, and the parsed result is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
