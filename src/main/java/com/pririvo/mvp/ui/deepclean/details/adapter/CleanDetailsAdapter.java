/*
 * Drives a two-level expandable list of cleanable files. Group nodes are drawn by
 * RootNodeProvider, and file nodes by either FileNodeProvider or ImageNodeProvider, chosen once in
 * the constructor. Providers report clicks through addSelect and removeSelect, which keep a set of
 * selected paths and their total size in step and push both to the view's delete button.
 */
package com.pririvo.mvp.ui.deepclean.details.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.pririvo.mvp.ui.deepclean.details.CleanDetailsContract;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileInfo;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CleanDetailsAdapter extends BaseNodeAdapter {

    public CleanDetailsContract.View view;

    /**
     * Entries are keyed by file path, so two nodes with one path count once; selectFileSize is the
     * sum of the sizes added for the paths now in the set.
     */
    public Set<String> selectFiles = new HashSet<>();
    public long selectFileSize = 0;

    public CleanDetailsAdapter(CleanDetailsContract.View view, int by) {
        super();
        this.view = view;

        // Group rows take a whole row even in a multi-column layout.
        addFullSpanNodeProvider(new RootNodeProvider(this));
        // 1003: list files, otherwise show image thumbnails
        if (by == 1003) {
            addNodeProvider(new FileNodeProvider(this));
        } else {
            addNodeProvider(new ImageNodeProvider(this, view.getActivity()));
        }
    }

    private void updateButtonStatus() {
        view.updateDeleteButtonSize(selectFileSize);
        // 是否能点
        view.changeDeleteButtonStatus(selectFiles.size() > 0);
    }

    /**
     * A path already in the set is ignored, so its size is never added twice; for example,
     * selecting files of 1024 and 2048 bytes gives 3072, and reselecting the first still leaves
     * 3072.
     */
    public void addSelect(CleanFileInfo file) {
        if (selectFiles.contains(file.getFilePath())) {
            return;
        }
        selectFiles.add(file.getFilePath());
        selectFileSize += file.getFileSize();
        updateButtonStatus();
    }

    public void removeSelect(CleanFileInfo file) {
        if (!selectFiles.contains(file.getFilePath())) {
            return;
        }
        selectFiles.remove(file.getFilePath());
        selectFileSize -= file.getFileSize();
        updateButtonStatus();
    }

    public Set<String> getSelectFiles() {
        return selectFiles;
    }

    public long getSelectFileSize() {
        return selectFileSize;
    }

    @Override
    public int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode baseNode = data.get(position);
        if (baseNode instanceof CleanFileResult) {
            return 0;
        } else if (baseNode instanceof CleanFileInfo) {
            return 1;
        }
        return -1;
    }


    public int[] findPosition(BaseNode node) {
        List<BaseNode> re = getData();
        // Returns {itemIndex, childIndex, childCount} for the first item whose children contain
        // node, or null; e.g. the third of five children under item 4 gives {4, 2, 5}.
        for (int i = 0, ci = 0; i < re.size(); i++) {
            List<BaseNode> childNode = re.get(i).getChildNode();
            // 没有子项忽略
            if (childNode == null) {
                continue;
            }
            if ((ci = childNode.indexOf(node)) != -1) {
                // 返回一级item的index、二级的index、二级item的长度
                return new int[]{i, ci, childNode.size()};
            }
        }
        return null;
    }
}
