// Stand-in for xUtils 2 RequestParams: the headers and form fields of one request, and the HttpURLConnection exchange that sends them.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a request's headers and fields in the order they were added, and carries out the whole
 * exchange itself over HttpURLConnection with 15-second connect and read timeouts. HttpUtils
 * reaches it through execute, a method xUtils's RequestParams does not have: there, HttpUtils
 * builds an HttpClient request from the parameters instead.
 */
public class RequestParams {

    private final List<String[]> headers = new ArrayList<String[]>();
    // {name, String or File}, in the order they were added
    private final List<Object[]> fields = new ArrayList<Object[]>();
    private boolean hasFile;

    public void addHeader(String name, String value) {
        headers.add(new String[] {name, value});
    }

    public void addBodyParameter(String name, String value) {
        fields.add(new Object[] {name, value});
    }

    public void addBodyParameter(String name, File file) {
        fields.add(new Object[] {name, file});
        hasFile = true;
    }

    /**
     * Used by HttpUtils on its worker thread. A GET carries the fields in its query string; POST and PUT
     * send them as a UTF-8 form, multipart once a File was added. A status of 300 or more, or an I/O
     * error, is thrown as an HttpException; otherwise the result is the body as UTF-8 text ("" when empty).
     */
    public ResponseInfo<String> execute(HttpMethod method, String url) throws HttpException {
        try {
            if (method == HttpMethod.GET && !fields.isEmpty()) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + urlEncodedForm();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            for (String[] header : headers) {
                conn.addRequestProperty(header[0], header[1]);
            }
            if (method != HttpMethod.GET) {
                writeBody(conn);
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new HttpException(status + " " + conn.getResponseMessage());
            }
            List<Header> replyHeaders = new ArrayList<Header>();
            for (int i = 0; conn.getHeaderField(i) != null; i++) {
                if (conn.getHeaderFieldKey(i) != null) {
                    replyHeaders.add(new BasicHeader(conn.getHeaderFieldKey(i), conn.getHeaderField(i)));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, body);
            in.close();
            return new ResponseInfo<String>(body.toString("UTF-8"), replyHeaders.toArray(new Header[0]));
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    // A null value is sent as the bare name.
    private String urlEncodedForm() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Object[] field : fields) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode((String) field[0], "UTF-8"));
            if (field[1] != null) {
                form.append('=').append(URLEncoder.encode(field[1].toString(), "UTF-8"));
            }
        }
        return form.toString();
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (!hasFile) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(urlEncodedForm().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "----RequestParams" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Object[] field : fields) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"";
            if (field[1] instanceof File) {
                File file = (File) field[1];
                out.write((head + "; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                copy(in, out);
                in.close();
            } else {
                out.write((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + (field[1] == null ? "" : field[1])).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
