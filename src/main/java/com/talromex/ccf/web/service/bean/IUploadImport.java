/*
 * Hook run on an upload file after FileUploadBean has saved it.
 */
package com.talromex.ccf.web.service.bean;

import java.io.File;

public interface IUploadImport
{
    public void processFile(File file);
}
