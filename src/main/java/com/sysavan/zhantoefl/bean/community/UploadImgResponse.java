/*
 * Holds an upload result as a DataCodeMsg under status, kept by composition rather than
 * inheritance, plus the returned path list.
 */
package com.sysavan.zhantoefl.bean.community;

import com.sysavan.zhantoefl.bean.DataCodeMsg;

import java.io.Serializable;
import java.util.List;

public class UploadImgResponse implements Serializable{
	public DataCodeMsg status;
	public FilePaths data;

	public DataCodeMsg getStatus() {
		return status;
	}

	public void setStatus(DataCodeMsg status) {
		this.status = status;
	}

	public FilePaths getData() {
		return data;
	}

	public void setData(FilePaths data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so every FilePaths instance needs an enclosing UploadImgResponse
	 * instance to be created.
	 */
	public class FilePaths implements Serializable{
		public List<String> filePaths;

		public List<String> getFilePaths() {
			return filePaths;
		}

		public void setFilePaths(List<String> filePaths) {
			this.filePaths = filePaths;
		}
	}
}
