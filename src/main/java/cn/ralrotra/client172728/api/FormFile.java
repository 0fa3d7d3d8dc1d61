package cn.ralrotra.client172728.api;

/**
 * One file to upload with a call.
 */
public class FormFile {
	public String FieldName = "";
	public String FileName = "";
	public byte[] Data;

	public FormFile(String fieldName, String fileName, byte[] data) {
		this.FieldName = fieldName;
		this.FileName = fileName;
		this.Data = data;
	}
}
