/*
 * Sends one HTTP POST from an AsyncTask worker thread and reports the outcome through three
 * abstract callbacks that subclasses implement. configure fills in the URL, a text body, a timeout
 * and JSON headers. doInBackground then opens the connection, writes the body as bytes or text
 * according to bodyType, checks for status 200, reads the reply and calls onResponse, onBadStatus
 * or reportError. Every callback runs on the worker thread, and doInBackground always returns
 * null, so onPostExecute gets no result.
 */
package app.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import app.errors.ErrorType;

public abstract class HttpPostTask extends AsyncTask<Void, Void, String> {
    /**
     * Selects bodyBytes as the payload; any other bodyType value, including the field default 0,
     * sends bodyText instead.
     */
    protected static final int BODY_TYPE_BYTES = 1;
    protected static final int BODY_TYPE_STRING = 2;

    public abstract void onResponse(String response);
    /**
     * Called for every status other than 200, including other 2xx codes, and the reply body is
     * then not read.
     */
    public abstract void onBadStatus(String status, int statusCode);
    /**
     * Can be called more than once in one run: once for the request failure, then again for each
     * stream that fails to close.
     */
    public abstract void reportError(Exception e, ErrorType type);

    public int bodyType;
    public byte[] bodyBytes;
    public String bodyText;
    public String url;
    public HttpURLConnection connection;
    public DataOutputStream outputStream;
    public OutputStreamWriter writer;
    public int readTimeout;
    public int connectTimeout;
    public HashMap<String,String> headers = new HashMap<String, String>();

    /**
     * Switches to text mode and uses one timeout in milliseconds for both connecting and reading,
     * so configure(u, body, 15000) allows 15 s for each. Content-Type and Accept are overwritten
     * with JSON, while a charset entry is kept.
     */
    public void configure(String URL, String httpBody, int timeOut)
    {
        url = URL;
        bodyType = BODY_TYPE_STRING;
        readTimeout = timeOut;
        connectTimeout = timeOut;
        bodyText = httpBody;
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
    }

    @Override
    public String doInBackground(Void[] params)
    {
        BufferedReader in = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();

            connection.setRequestMethod("POST");
            // Only Content-Type, Accept and charset are read from headers, so other map entries
            // are never sent. Properties must be set before getOutputStream, which starts the
            // request.
            connection.setRequestProperty("Content-Type", headers.get("Content-Type"));
            connection.setRequestProperty("Accept", headers.get("Accept"));
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            if (headers.containsKey("charset"))
                connection.setRequestProperty("charset", headers.get("charset"));

            // The body is sent either as raw bytes or as text
            if (bodyType == HttpPostTask.BODY_TYPE_BYTES)
            {
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(bodyBytes);
                outputStream.flush();
            }
            else
            {
                writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(bodyText);
                writer.flush();
            }


            // getResponseCode sends the request if needed and waits for the status; the second
            // call returns the cached code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                onBadStatus("ACS not reachable", connection.getResponseCode());

                return null;
            }


            in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            String inputLine;
            StringBuilder contents = new StringBuilder();
            // readLine drops line endings, so each line gets "\n" back: a reply of "a\r\nb"
            // becomes "a\nb\n".
            while ((inputLine = in.readLine()) != null) {
                contents.append(inputLine).append("\n");
            }

            onResponse(contents.toString());
        }
        catch (ProtocolException e)
        {
            // These subclasses of IOException must be caught before the final IOException clause,
            // which would otherwise take them; unchecked exceptions are not caught here.
            reportError(e, ErrorType.PROTOCOL_EXCEPTION);
        }
        catch (MalformedURLException e)
        {
            reportError(e, ErrorType.MALFORMED_URL_EXCEPTION);
        }
        catch (SocketTimeoutException e)
        {
            reportError(e, ErrorType.SOCKET_TIMEOUT_EXCEPTION);
        }
        catch (IOException e)
        {
            reportError(e, ErrorType.IO_EXCEPTION);
        }
        finally
        {
            // Runs on every path, including the early return after a bad status.
            if (connection != null)
            {
                connection.disconnect();
            }

            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    reportError(e, ErrorType.IO_EXCEPTION);
                }
            }

            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    reportError(e, ErrorType.IO_EXCEPTION);
                }
            }

            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    reportError(e, ErrorType.IO_EXCEPTION);
                }
            }
        }

        return null;
    }
}
