/*
 * Forwards commons-fileupload progress to its FileUploadBean as the fraction of bytes read.
 */
package com.talromex.ccf.web.service.bean;

import org.apache.commons.fileupload.ProgressListener;

public class FileUploadProgressListener implements ProgressListener
{
    private FileUploadBean upload;

    public FileUploadProgressListener(FileUploadBean upload) {
        this.upload = upload;
    }

    public void update(long pBytesRead, long pContentLength, int pItems) {
        // For example, 256 of 1024 bytes gives 0.25; an unknown length of -1 gives a negative
        // value.
        upload.setGuage(new Double(pBytesRead) / new Double(pContentLength));
    }
}
