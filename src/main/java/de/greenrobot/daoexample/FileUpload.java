package de.greenrobot.daoexample;

// Written in the form greenDAO 1.3's generator gives entity classes.
/**
 * Entity mapped to table FILE_UPLOAD: a file name that a user has on the cloud.
 */
public class FileUpload {

    /**
     * Stays null until the row is inserted; FileUploadDao then sets it to the SQLite row id.
     */
    private Long id;
    private String fileName;
    private Integer userId;
    /**
     * Nullable: the DAO stores true as 1 and false as 0, and leaves the column NULL when this is
     * null.
     */
    private Boolean isUpload;

    public FileUpload() {
    }

    public FileUpload(Long id, String fileName, Integer userId, Boolean isUpload) {
        this.id = id;
        this.fileName = fileName;
        this.userId = userId;
        this.isUpload = isUpload;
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

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }

}
