/*
 * Server stand-in (the app's backend, which can't be had): image uploads, UPLOAD_IMAGE_URL and
 * UPLOAD_SPECIAL_URL (the line's company picture, AddLinesActivity). UploadUtil posts
 * multipart/form-data with user_id, type and the file (field "image"); the callers
 * (UserRegActivity, CarsUpLoadImgActivity, AddBiddingActivity, AddBidActivity, AddLinesActivity,
 * _LogisticsRegActivity, _GoodsAndSuppRegActivity) read {status, path, type}: path is the stored image's URL, which they
 * send on to the backend and later display.
 */
package server;

import java.io.File;

public class FileRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        server.route("upload/image", this::upload);
        server.route("upload/special", this::upload);
    }

    Object upload(Request req) throws Exception {
        if (req.lacks("user_id")) {
            return Reply.missing();
        }
        User u = req.userById();
        File f = req.file("image") != null ? req.file("image") : req.anyFile();
        if (f == null || f.length() == 0) {
            return Reply.of(201, "没有收到图片");
        }
        String type = req.param("type", "");
        String path = req.server.keepUpload(f, u.user_id + "_" + (type.isEmpty() ? "image" : type));
        return Reply.ok("上传成功").with("path", path).with("type", type);
    }
}
