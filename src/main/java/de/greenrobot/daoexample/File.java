package de.greenrobot.daoexample;

// Written in the form greenDAO 1.3's generator gives entity classes.
/**
 * Entity mapped to table FILE: a device file name seen in the device's lists, and whether it was
 * downloaded.
 */
public class File {

    private Long id;
    private String fileName;
    /**
     * Boxed, so null stands for a NULL column. IS_DOWNLOAD is stored as 1 or 0.
     */
    private Boolean isDownload;
    private Integer status;

    /**
     * Leaves every field null, id included, so an insert gets a new row id.
     */
    public File() {
    }

    public File(Long id, String fileName, Boolean isDownload, Integer status) {
        this.id = id;
        this.fileName = fileName;
        this.isDownload = isDownload;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(Boolean isDownload) {
        this.isDownload = isDownload;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
