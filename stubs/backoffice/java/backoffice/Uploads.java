// Part of the back-office stand-in: the chat's file uploader (FileUploader.aspx, at each address the app names). It
// takes the app's multipart POST (one part, named after the kind of file, with the file's name), keeps the file under
// target/backoffice/uploads by that name and answers the URL it is then downloaded from,
// https://upload.example/ChatFiles/<name>; an unknown name there gets 404.
package backoffice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Uploads {
    private static final Path UPLOADS = Path.of("target/backoffice/uploads");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]+)\"");

    static void register() {
        BackOffice.on("chat-api.example", "/MobileApplicationAPI/UtilityAPI/FileUploader.aspx", "", Uploads::upload);
        BackOffice.on("backoffice.example", "/MobileApplicationAPI/UtilityAPI/FileUploader.aspx", "", Uploads::upload);
        BackOffice.on("api.example", "/MobileApplicationAPI/UtilityAPI/FileUploader.aspx", "", Uploads::upload);
        BackOffice.on("upload.example", "/MobileAPI/UtilityAPI/FileUploader.aspx", "", Uploads::upload);
        BackOffice.on("upload.example", "/ChatFiles/*", "", request -> BackOffice.file(UPLOADS, request.path.substring("/ChatFiles/".length())));
    }

    /** The part's bytes lie between its headers' blank line and the closing boundary (the body's first line). */
    private static String upload(Request request) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = body.substring(0, body.indexOf("\r\n"));
        int start = body.indexOf("\r\n\r\n") + 4, end = body.lastIndexOf("\r\n" + boundary);
        Matcher name = FILE_NAME.matcher(body.substring(0, start));
        if (!name.find()) {
            throw new IllegalArgumentException("no file in the upload");
        }
        String fileName = Path.of(name.group(1)).getFileName().toString();
        try {
            Files.createDirectories(UPLOADS);
            Files.write(UPLOADS.resolve(fileName), Arrays.copyOfRange(request.body, start, end));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "https://upload.example/ChatFiles/" + fileName;
    }
}
