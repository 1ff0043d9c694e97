/*
 * Sends one HTTP request per call (POST, PUT or GET, chosen by an int code) through a single
 * HttpClient shared by every request on the instance, and hands back the response body. getRawData
 * performs the request and returns the body stream, or null when no branch matched or the request
 * threw. getInputStream passes that stream to StarIOStream, which reads it fully into a String.
 * The isImage flag, set through setImageRequeest before a GET, decides whether JSON headers go on
 * that GET. The last response and stream stay in fields until the next call.
 */
package com.star.services;

import com.star.utils.StarUtils;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class NetworkConnection
{
    // Three types of request can be send
    public static int POST = 0;
    public static int PUT = 1;
    public static int GET = 2;

    private HttpResponse response;
    /**
     * Connection timeout in milliseconds, so 60000 is one minute. It is applied to the shared
     * client's params before every request and limits only connecting, not reading the body.
     */
    private int TIMEOUT=60000;
    private boolean isImage=false;
    private HttpClient client = new DefaultHttpClient();
    private InputStream inputStream = null;

    public String getInputStream(String url,JSONObject postbody,int httpMethod)
    {
        // A null stream from getRawData makes the read throw inside StarIOStream, which catches
        // the exception and returns an empty string, so callers get "" rather than null when the
        // request fails.
        return new StarIOStream().getStreamToString(getRawData(url,postbody,httpMethod));
    }

    /**
     * This method is used get InputStream from url
     * @param strurl is url from there response has to be fetched
     * @param httpMethod method of sending request
     * @return InputStream
     */
    protected InputStream getRawData(String strurl,JSONObject postbody,int httpMethod)
    {
        // Cleared first so that a failed request returns null instead of the previous call's
        // stream.
        inputStream = null;
        try
        {
            /*
                // If to send POST request
             */
            if(httpMethod==POST)
            {
                try
                {
                    HttpPost post = new HttpPost(strurl);
                    post.setHeader("Accept", "application/json");
                    post.setHeader("Content-type", "application/raw");

                    HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);

                    if(postbody!=null)
                    {
                        // The JSON object is sent as its toString text; with a null body the
                        // request goes out with no entity.
                        StringEntity se = new StringEntity(postbody.toString());
                        StarUtils.println("Method = Post & Request = "+postbody.toString());
                        post.setEntity(se);
                    }

                    response= client.execute(post);
                    if(response!=null)
                    {
                        // The body stream is returned unread, so the caller must consume it. The
                        // response object stays in its field until the next request.
                        inputStream=response.getEntity().getContent();
                    }
                }
                catch (Exception e) {
                    StarUtils.println("!- "+e.toString());
                }
            }

            /*
                // If to send PUT request
             */
            if(httpMethod==PUT)
            {
                try
                {
                    HttpPut put = new HttpPut(strurl);
                    put.setHeader("Accept", "application/json");
                    put.setHeader("Content-type", "application/raw");
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
                    if(postbody!=null)
                    {
                        StringEntity se = new StringEntity(postbody.toString());
                        StarUtils.println("Method = Put & Request = "+postbody.toString());
                        put.setEntity(se);
                    }
                    response = client.execute(put);
                    if(response!=null)
                    {
                        inputStream=response.getEntity().getContent();
                    }
                } catch (Exception e) {
                    StarUtils.println("!- "+e.toString());
                }
            }

            /*
                // If to send GET request
             */
            if(httpMethod==GET)
            {
                try
                {
                    HttpGet get = new HttpGet(strurl);

                    // Image GETs skip the JSON Accept and Content-type headers. The flag persists
                    // across calls until it is changed.
                    if(!isImage)
                    {
                        get.setHeader("Accept", "application/json");
                        get.setHeader("Content-type", "application/raw");
                    }
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
                    response=client.execute(get);
                    if(response!=null)
                    {
                        inputStream=response.getEntity().getContent();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            StarUtils.println("!- "+e.toString());
        }
        return inputStream;
    }

    protected void setImageRequeest(boolean isImageRequest)
    {
        isImage=isImageRequest;
    }
}
