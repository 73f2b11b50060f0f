/*
 * Stand-in for the download library's ApkDownloader (package download), which no registry serves:
 * the FileDownloader the app uses to fetch its update package; the download is FileDownloader's.
 */
package download;

public class ApkDownloader extends FileDownloader {
}
