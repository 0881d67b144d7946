/*
 * Contact card model built either from a scanned vCard string, parsed with the ez-vcard library,
 * or from a Parcel. Identity is a random UUID set at creation and carried through the parcel, so
 * equals and hashCode compare that id and ignore the contents. The parsing constructor fills given
 * and family names, organization values, titles, emails and phone texts, and leaves the other
 * fields for setters. The checker methods count only non-null, non-empty entries, so a list of
 * empty strings counts as empty.
 */
package pl.bramevex.myconf.gson.model.bcards;

import android.os.Parcel;
import android.os.Parcelable;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.Telephone;
import ezvcard.property.Title;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BusinessCard implements Vcard, Parcelable {

	/*
     * Fields
     */
    private String uuid;

    private String name;
    private String familyName;
    private String fullName;
    
    private String photoUrl;

    /**
     * The exact string given to the parsing constructor, kept unchanged alongside the parsed
     * fields.
     */
    private String originalScannedVcard;
    
    /**
     * These lists stay null unless set or filled by the parsing constructor, and the checkers
     * treat null like an empty list.
     */
    private List<String> emails;
    private List<String> titles;
    
    private List<String> organizations;
    private String address;

    /* Phones */
    private List<String> phoneNumbers;
    /**
     * The parsing constructor never fills these three, so every parsed number lands in
     * phoneNumbers.
     */
    private String phoneWork;
    private String phoneCell;
    private String fax;

    /*
     * Constructors
     */
    public BusinessCard() {
        // Every new card gets a fresh id, so two cards with identical contents are never equal.
        this.uuid = UUID.randomUUID().toString();
    }

    /*
     * Identity is based on the uuid only
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a BusinessCard, even with the
        // same uuid.
        if (o != null && getClass() == o.getClass()) {
            BusinessCard card = (BusinessCard) o;
            return uuid.equals(card.uuid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals, since equal uuids give equal hashes, which lets cards serve as keys in
        // hash sets and maps.
        return uuid.hashCode();
    }

    /*
     * Getters
     */
    public String getUuid() {
        return uuid;
    }

    public String getAddress() {
		return address;
	}
    
	public List<String> getEmails() {
		return emails;
	}


	public String getFamilyName() {
		return familyName;
	}
    
    public String getFax() {
		return fax;
	}

    public String getFullName() {
		return fullName;
	}

    public String getName() {
		return name;
	}
    
    public List<String> getOrganizations() {
		return organizations;
	}

    public String getOriginalScannedVcard() {
		return originalScannedVcard;
	}

    public String getPhoneCell() {
		return phoneCell;
	}

    public List<String> getPhoneNumbers() {
		return phoneNumbers;
	}

    public String getPhoneWork() {
		return phoneWork;
	}

    public String getPhotoUrl() {
		return photoUrl;
	}
    
    public List<String> getTitles() {
		return titles;
	}
    
    /*
     * Checkers
     */
    public boolean hasEmailsListMoreThan1Element() {
    	// Counts non-null, non-empty entries; ["a", "", null, "b"] counts 2 and gives true, while
    	// a null list or one holding only empty strings gives false.
    	int count = 0;
    	boolean result = false;
    	if (emails != null && emails.size() > 0) {
    		for (String string : emails) {
    			if (string != null && string.length() > 0) {
    				count++;
				}
			}
    		if (count > 1) {
    			result = true;
    		} else {
    			result = false;
    		}
    	}
    	return result;
    }
    
    public boolean hasEmailsListOnly1Element() {
    	// True only when exactly one entry is non-empty, so ["a", ""] gives true and ["a", "b"]
    	// gives false.
    	int count = 0;
    	boolean result = false;
    	if (emails != null && emails.size() > 0) {
    		for (String string : emails) {
    			if (string != null && string.length() > 0) {
    				count++;
				}
			}
    		if (count == 1) {
    			result = true;
    		}
    	}
    	return result;
    }
    
    /**
     * Same rule as for emails: true only for two or more non-empty organizations.
     */
    public boolean hasOrganizationsListMoreThan1Element() {
    	int count = 0;
    	boolean result = false;
    	if (organizations != null && organizations.size() > 0) {
    		for (String string : organizations) {
    			if (string != null && string.length() > 0) {
    				count++;
				}
			}
    		if (count > 1) {
    			result = true;
    		} else {
    			result = false;
    		}
    	}
    	return result;
    }

    /**
     * True for two or more non-empty numbers; null entries, which parsing can add, are skipped.
     */
    public boolean hasPhonesListMoreThan1Element() {
    	int count = 0;
    	boolean result = false;
    	if (phoneNumbers != null && phoneNumbers.size() > 0) {
    		for (String string : phoneNumbers) {
    			if (string != null && string.length() > 0) {
    				count++;
				}
			}
    		if (count > 1) {
    			result = true;
    		} else {
    			result = false;
    		}
    	}
    	return result;
    }
    
    /**
     * True only for exactly one non-empty number.
     */
    public boolean hasPhonesListOnly1Element() {
    	int count = 0;
    	boolean result = false;
    	if (phoneNumbers != null && phoneNumbers.size() > 0) {
    		for (String string : phoneNumbers) {
    			if (string != null && string.length() > 0) {
    				count++;
				}
			}
    		if (count == 1) {
    			result = true;
    		}
    	}
    	return result;
    }
    
    /**
     * True for two or more non-empty titles.
     */
    public boolean hasTitlesListMoreThan1Element() {
    	int count = 0;
    	boolean result = false;
    	if (titles != null && titles.size() > 0) {
    		for (String string : titles) {
    			if (string != null && string.length() > 0) {
    				count++;
				}
			}
    		if (count > 1) {
    			result = true;
    		} else {
    			result = false;
    		}
    	}
    	return result;
    }
    
    /*
     * Setters
     */
    public void setAddress(String address) {
		this.address = address;
	}
    
	public void setEmails(List<String> emails) {
		this.emails = emails;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
    
    public void setFax(String
    		fax) {
		this.fax = fax;
	}

    public void setFullName(String fullName) {
		this.fullName = fullName;
	}

    public void setName(String name) {
		this.name = name;
	}

    public void setOrganizations(List<String> organizations) {
		this.organizations = organizations;
	}

    public void setOriginalScannedVcard(String originalScannedVcard) {
		this.originalScannedVcard = originalScannedVcard;
	}

    public void setPhoneCell(String phoneCell) {
		this.phoneCell = phoneCell;
	}

    public void setPhoneNumbers(List<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

    public void setPhoneWork(String phoneWork) {
		this.phoneWork = phoneWork;
	}

    public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

    public void setTitles(List<String> titles) {
		this.titles = titles;
	}

    /*
     * Parcelable
     */
    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and string lists, with no file
        // descriptors.
        return 0;
    }
    
    @Override
	public void writeToParcel(Parcel dest, int flags) {
    	// This write order must match the Parcel constructor's read order exactly; writeStringList
    	// lets null lists come back as null.
    	dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(familyName);
        dest.writeString(fullName);
        dest.writeStringList(organizations);
        dest.writeStringList(titles);
        dest.writeString(address);
        dest.writeStringList(emails);
        dest.writeString(photoUrl);
        dest.writeString(phoneWork);
        dest.writeString(phoneCell);
        dest.writeStringList(phoneNumbers);
        dest.writeString(fax);
        dest.writeString(originalScannedVcard);
	}
    
    /**
     * Required by Parcelable and rebuilds each card through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BusinessCard> CREATOR = new Parcelable.Creator<BusinessCard>() {

	    @Override
	    public BusinessCard createFromParcel(Parcel in) {
	        return new BusinessCard(in);
	    }

	    @Override
	    public BusinessCard[] newArray(int size) {
	        return new BusinessCard[size];
	    }
	};

	@Override
	public void readFromVcard() {}

	@Override
	public Vcard exportAsVcard() {
		return null;
	}

    /**
     * Parses a scanned vCard string.
     *
     * @throws BCardParseException if the string can't be parsed to a vCard
     */
    public BusinessCard(String vcardString) {
        //Basic get the original
        uuid = UUID.randomUUID().toString();
        originalScannedVcard = vcardString;

        // first() keeps only the first card in the string and ignores the rest; when nothing
        // parses it returns null, which triggers the exception below.
        VCard vcard = Ezvcard.parse(originalScannedVcard).first();
        if (vcard == null) {
            // The message carries the freshly made uuid and the raw scanned text.
            throw new BCardParseException("Can't parse string to vcard: " + uuid + "\n" + originalScannedVcard);
        }
        else {
            // Person
            if (vcard.getStructuredName() != null) {
                // Only the given and family names are copied, so fullName stays unset.
                familyName = vcard.getStructuredName().getFamily();
                name = vcard.getStructuredName().getGiven();
            }

            // Organizations
            if (vcard.getOrganizations() != null) {
                // In a newly constructed object this list is always null here, so the check just
                // allocates it.
                if (organizations == null) {
                    organizations = new ArrayList<String>();
                }
                if (vcard.getOrganization() != null) {
                    // Adds the values of the first organization property only, so an organization
                    // written as company plus department yields two entries.
                    organizations.addAll(vcard.getOrganization().getValues());
                }
            }

            // Titles
            if (vcard.getTitles() != null) {
                if (titles == null) {
                    titles = new ArrayList<String>();
                }
                // One entry per title property, in file order, duplicates included.
                for (Title title : vcard.getTitles()) {
                    titles.add(title.getValue());
                }
            }

            // Emails
            if (vcard.getEmails() != null) {
                if (emails == null) {
                    emails = new ArrayList<String>();
                }
                for (Email email : vcard.getEmails()) {
                    // Values are kept exactly as parsed, with no trimming or de-duplication.
                    emails.add(email.getValue());
                }
            }

            // Phone numbers
            if (vcard.getTelephoneNumbers() != null) {
                if (phoneNumbers == null) {
                    phoneNumbers = new ArrayList<String>();
                }
                for (Telephone telephone : vcard.getTelephoneNumbers()) {
                    // getText is null for a number given only as a URI, so such entries are stored
                    // as null and the checkers skip them.
                    phoneNumbers.add(telephone.getText());
                }

            }
        }
    }

    protected BusinessCard(Parcel in) {
        // Reads in exactly the order writeToParcel writes, and reordering either side would shift
        // every later field.
        uuid = in.readString();
        name = in.readString();
        familyName = in.readString();
        fullName = in.readString();
        organizations = in.createStringArrayList();
        titles = in.createStringArrayList();
        address = in.readString();
        emails = in.createStringArrayList();
        photoUrl = in.readString();
        phoneWork = in.readString();
        phoneCell = in.readString();
        phoneNumbers = in.createStringArrayList();
        fax = in.readString();
        originalScannedVcard = in.readString();
    }

    public boolean isPhonesListEmpty() {
		// Stays true unless some entry is non-empty, so null, [] and ["", null] all count as
		// empty.
		boolean result = true;
		if (phoneNumbers != null && phoneNumbers.size() > 0) {
    		for (String string : phoneNumbers) {
    			if (string != null && string.length() > 0) {
    				result = false;
				}
			}
    	}
		return result;
	}

    public boolean isEmailsListEmpty() {
		// Same rule as for phones: only a non-empty entry makes the list count as non-empty.
		boolean result = true;
		if (emails != null && emails.size() > 0) {
    		for (String string : emails) {
    			if (string != null && string.length() > 0) {
    				result = false;
				}
			}
    	}
		return result;
	}
}
