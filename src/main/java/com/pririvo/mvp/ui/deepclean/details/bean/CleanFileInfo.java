/*
 * Holds one file's path, name, creation time, size and selection flag for a node list, and formats
 * the time and size for display. It is a leaf node, so the list never expands it. The type code is
 * worked out from the name on each call.
 */
package com.pririvo.mvp.ui.deepclean.details.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.pririvo.app.utils.TimeUtils;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.renrafen.lib.systemcleaner.module.cache.FileUtil;

import java.util.List;

/**
 * One file of the deep clean details list, under its age group (CleanFileResult).
 */
public class CleanFileInfo extends BaseNode {

    public String filePath;
    public String fileName;
    public long createTime;
    public long fileSize;
    public boolean isSelect;

    /**
     * Null means no children, so the node adapter treats this entry as a leaf row.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * createTime goes to TimeUtils.getTime as stored, with no unit conversion here.
     */
    public String getCreateTimeFormat() {
        return TimeUtils.getTime(createTime);
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeFormat() {
        // The size and the unit are joined with no space between them.
        SizeFormatter.UnitSize unitSize = SizeFormatter.format(fileSize);
        return unitSize.size + unitSize.unit;
    }

    /** FileUtil's category of the file's name: 1 image ... 8 apk, 0 other. */
    public int getFileType() {
        return FileUtil.getFileCategory(fileName);
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Plain state: setting the flag does not notify the list, so a row changes only when the list
     * redraws it.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
