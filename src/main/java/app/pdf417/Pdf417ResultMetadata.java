/*
 * Mutable holder for segment and file details of a PDF417 transfer, filled through setters with no
 * validation or cross-field checks. Only fileId and lastSegment can be read back; the remaining
 * fields can be set from outside but not read.
 */
package app.pdf417;

public final class Pdf417ResultMetadata {

  private int segmentIndex;
  private String fileId;
  private boolean lastSegment;
  /**
   * segmentCount, timestamp, fileSize and checksum start at -1 to mean not yet set. segmentIndex
   * defaults to 0 and the object fields to null, so an unset index cannot be told from index 0.
   */
  private int segmentCount = -1;
  private String sender;
  private String addressee;
  private String fileName;
  private long timestamp = -1L;
  private long fileSize = -1L;
  private int checksum = -1;
  private int[] optionalData;

  public void setSegmentIndex(int segmentIndex) {
    this.segmentIndex = segmentIndex;
  }

  public String getFileId() {
    return fileId;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  @Deprecated
  public void setOptionalData(int[] optionalData) {
    this.optionalData = optionalData;
  }

  public boolean isLastSegment() {
    return lastSegment;
  }

  public void setLastSegment(boolean lastSegment) {
    this.lastSegment =lastSegment;
  }

  public void setSegmentCount(int segmentCount) {
    this.segmentCount = segmentCount;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public void setAddressee(String addressee) {
    this.addressee = addressee;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setChecksum(int checksum) {
    this.checksum = checksum;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

}
