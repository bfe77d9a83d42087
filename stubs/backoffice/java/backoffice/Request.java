// Part of the back-office stand-in: one request as the areas read it. Its fields are the query string's and either the
// form body's (application/x-www-form-urlencoded, which the app sends without a Content-Type) or, for a SOAP body, the
// SOAP operation's child elements by name; its type is the form's RequestType or the SOAP operation. A multipart body
// (an upload) is kept as sent in body and not read as a form.
package backoffice;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

class Request {
    final String host;
    final String path;
    final String type;
    final byte[] body;
    private final Map<String, String> fields = new HashMap<>();

    Request(HttpExchange exchange) throws Exception {
        host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        path = exchange.getRequestURI().getPath();
        body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        form(exchange.getRequestURI().getRawQuery());
        if (text.startsWith("<")) {
            DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
            xml.setNamespaceAware(true);
            Node operation = xml.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                    .getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
            while (operation.getNodeType() != Node.ELEMENT_NODE) {
                operation = operation.getNextSibling();
            }
            for (Node field = operation.getFirstChild(); field != null; field = field.getNextSibling()) {
                if (field.getNodeType() == Node.ELEMENT_NODE) {
                    fields.put(field.getLocalName(), field.getTextContent());
                }
            }
            type = operation.getLocalName();
        } else {
            if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) form(text);
            type = fields.getOrDefault("RequestType", "");
        }
    }

    String field(String name) {
        return fields.get(name);
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            fields.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
    }
}
