/*
 * Sends one tag URL as an HTTP GET on an AsyncTask background thread and ignores the response.
 * Each task owns a DefaultHttpClient that is shut down after its single request, and a protocol or
 * I/O error cancels the task.
 */
package com.quiz.analytics;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class TagRequestTask extends AsyncTask {

    final CoremetricsTagStore tagStore;

    private final HttpClient httpClient = new DefaultHttpClient();

    TagRequestTask(CoremetricsTagStore tagStore)
    {
        this.tagStore = tagStore;
    }

    @Override
    protected Object doInBackground(Object[] urls)
    {
        return sendRequest((String[]) urls);
    }

    // sends a GET request to the first url, with spaces replaced by dashes
    protected Void sendRequest(String... urls)
    {
        try
        {
            // Only the first URL is used, and its spaces become dashes, so pm=Red Dress is sent as
            // pm=Red-Dress.
            String url = urls[0].replaceAll(" ", "-");
            httpClient.execute(new HttpGet(url));
        }
        catch(ClientProtocolException e)
        {
            cancel(true);
        }
        catch(IOException e)
        {
            cancel(true);
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
}
