/*
 * Plain mutable holder for one call's descriptive data. Its fields are public and most have a
 * setter, but pages is the only one with a getter; nothing is validated or defaulted beyond Java's
 * zero and null.
 */
package app.callrecord;

public class CallRecord {
    public int pages;
    public String title;
    public String author;
    public String note;
    public String label;
    public int count;
    public String summary;
    public int rating;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPages() {
        return pages;
    }

    /**
     * The incoming risk score is stored unchanged as rating, with no range check here.
     */
    public void setRating(int riskScore) {
        this.rating = riskScore;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
