/*
 * The data and the endpoints of the replacement backend (see BackendServer): one method per
 * api/NAME.php the app posts to. Records are string maps kept in memory; the starting records
 * come from seed.txt. Every value sent is a string, message_code is "1" or "0" and message is
 * always there; dates are epoch seconds.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Api {

    /** One request: its parameters, its uploaded files (part name to served path) and its Host. */
    static final class Req {
        /**
         * Raw request values, untrimmed; read them through get unless the exact text matters, as
         * login and signup do for the password.
         */
        final Map<String, String> params = new HashMap<>();
        /**
         * Filled before call runs: each uploaded part name maps to the "/uploads/..." path
         * saveUpload returned for it.
         */
        final Map<String, String> files = new HashMap<>();
        /**
         * The request's Host header, which url puts in front of every stored path to build the
         * absolute links sent back.
         */
        final String host;

        Req(String host) {
            this.host = host;
        }

        /**
         * A missing parameter comes back as "" and others are trimmed, so find and where, which
         * never match an empty value, give null or nothing for an absent id.
         */
        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    /**
     * Field names pick copies into every job row; a field a record lacks comes out as "" rather
     * than being left out.
     */
    private static final String LISTING_KEYS = "listingID list_uID listing_title starting_ reserve bin listing_description"
            + " list_catID address city postal_code state country phone_number bid_limit listing_status list_date"
            + " list_expires featured latitude longitude sold sold_date sold_price sold_bidder_id deleted seen credit";
    /**
     * The only job fields a request may set: addJob copies them all, editJob overwrites those
     * given.
     */
    private static final String EDITABLE_KEYS = "listing_title starting_ reserve bin listing_description list_catID"
            + " address city postal_code state phone_number bid_limit";
    /**
     * These go through price() on input and are the values fee() compares to choose a fee tier.
     */
    private static final String PRICE_KEYS = "starting_ reserve bin";
    /**
     * Table name to the field that holds its record id; its key set also decides which tables
     * exist, so table() gives null for any other name.
     */
    private static final Map<String, String> ID_KEYS = new HashMap<>();

    static {
        // Read in pairs of table name then id field, giving 14 tables; fee and setting are keyed
        // by their own "from" and "name" values, which insert never replaces.
        String[] pairs = {"user", "userID", "category", "catID", "package", "cp_id", "listing", "listingID",
                "image", "attachID", "bid", "bidID", "comment", "commID", "review", "review_id", "note", "nID",
                "message", "msgID", "contact", "contactID", "fee", "from", "setting", "name", "work_image", "imageID"};
        for (int i = 0; i < pairs.length; i += 2)
            ID_KEYS.put(pairs[i], pairs[i + 1]);
    }

    /**
     * Folder that saveUpload writes into and file() reads "/uploads/" paths back from.
     */
    private final Path uploads;
    /**
     * Each table is a list kept in insertion order; newestFirst, lastBid and the "latest bid"
     * rules all treat that order as age.
     */
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /**
     * Highest numeric id seen so far per table; insert gives a new record that value plus one.
     */
    private final Map<String, Integer> lastIds = new HashMap<>();
    /**
     * Seed pictures held in memory under the "/images/..." path written into their records.
     */
    private final Map<String, byte[]> seedImages = new HashMap<>();
    /**
     * Counts uploads since start-up and prefixes each saved name, so two uploads with the same
     * file name get different names.
     */
    private int uploadCount;

    Api(Path uploads) throws IOException {
        this.uploads = uploads;
        for (String table : ID_KEYS.keySet())
            tables.put(table, new ArrayList<Map<String, String>>());
        // Each seed line is a table name followed by tab-separated key=value cells; blank lines
        // and lines starting with # are skipped.
        for (String line : new String(resource("seed.txt"), StandardCharsets.UTF_8).split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] cells = line.split("\t");
            Map<String, String> rec = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                // Every cell needs an '='; without one indexOf gives -1, substring throws and the
                // backend cannot be built.
                rec.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            // These fields name a resource file; when it exists the field becomes its served path
            // and the bytes are kept, otherwise the field is set to "" so url() later gives "".
            for (String key : "image insurance_copy license_copy".split(" ")) {
                if (!rec.containsKey(key))
                    continue;
                byte[] png = resource(rec.get(key));
                rec.put(key, png == null ? "" : "/images/" + rec.get(key));
                if (png != null)
                    seedImages.put(rec.get(key), png);
            }
            // Seed ids are kept as written and raise lastIds, so with seed users 1 to 3 the next
            // signup gets userID 4.
            insert(cells[0], rec);
        }
    }

    private static byte[] resource(String name) throws IOException {
        // Names resolve relative to BackendServer's package; a missing resource gives null rather
        // than an exception.
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; )
                out.write(chunk, 0, n);
            return out.toByteArray();
        }
    }

    /** Keeps an uploaded file and answers the path it is served at. */
    synchronized String saveUpload(String fileName, byte[] data) throws IOException {
        // Drops any folder part up to the last slash or backslash, then turns every other unusual
        // character into '_': "C:\pics\my photo.jpg" becomes "my_photo.jpg".
        String safe = fileName.replaceAll("^.*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        // With uploadCount at 6 that file is stored as "7_my_photo.jpg"; a name left empty becomes
        // "file".
        String name = (++uploadCount) + "_" + (safe.isEmpty() ? "file" : safe);
        Files.write(uploads.resolve(name), data);
        return "/uploads/" + name;
    }

    /** The bytes of a served file (an upload or a category picture), or null. */
    byte[] file(String path) throws IOException {
        // Seed pictures are checked first, then uploads; any other path gives null.
        if (seedImages.containsKey(path))
            return seedImages.get(path);
        // The pattern allows one name with no further slash under "/uploads/", and substring(9)
        // removes that 9-character prefix to get the file name in the folder.
        if (path.matches("/uploads/[A-Za-z0-9._-]+") && Files.isRegularFile(uploads.resolve(path.substring(9))))
            return Files.readAllBytes(uploads.resolve(path.substring(9)));
        return null;
    }

    /**
     * Synchronized, like saveUpload, so handlers run one at a time; they change the shared records
     * in place and rely on no other request doing so meanwhile.
     */
    synchronized Map<String, Object> call(String endpoint, Req r) {
        switch (endpoint) {
            case "login": return login(r);
            case "signup_contractor": return signupContractor(r);
            // Several endpoint names share one handler, so both profile views answer the same
            // fields.
            case "view_profile_homeowner":
            case "view_profile_contractor": return viewProfile(r);
            case "contractor_profile": return contractorProfile(r);
            case "get_all_categories": return categories(r);
            case "add_job": return addJob(r);
            case "edit_job_details": return editJob(r);
            case "remove_job_image": return removeJobImage(r);
            case "all_recent_jobs":
            case "search_in_recent_jobs": return searchJobs(r);
            case "jobs_by_category": return jobsByCategory(r);
            case "homeowner_current_jobs": return homeownerCurrentJobs(r);
            case "my_job_details_view":
            case "view_job_details_by_contractor": return jobDetails(r);
            case "check_for_counter_bid": return checkCounterBid(r);
            case "get_credits_in_account": return credits(r);
            case "add_new_bid_for_job": return addBid(r);
            case "bids_you_made": return bidsYouMade(r);
            case "offers_received": return offersReceived(r);
            case "accept_bid_from_offers_received": return acceptBid(r);
            case "reject_bid_from_offers_received": return flagBid(r, "reject");
            case "delete_bid_from_offers_received": return flagBid(r, "delete");
            case "jobs_awarded_to_me": return jobsAwarded(r);
            case "add_comment_for_job": return addComment(r);
            case "remove_job_comment": return removeComment(r);
            case "add_review_and_rating": return addReview(r);
            case "request_email_to_rate_me": return requestRating(r);
            case "search_in_active_contractors": return searchContractors(r);
            case "send_message": return sendMessage(r);
            case "contact-us": return contactUs(r);
            case "check_notifications": return notifications(r);
            case "credits-packages": return creditPackages();
            case "buy_credits_by_contractor": return buyCredits(r);
            // An unknown endpoint still answers the usual shape, with message_code "0".
            default: return reply(false, "Unknown request: " + endpoint + ".php");
        }
    }

    // ---- users ----

    private Map<String, Object> login(Req r) {
        String name = r.get("username");
        // The password is compared exactly as sent, untrimmed, while the name is trimmed.
        String password = r.params.containsKey("password") ? r.params.get("password") : "";
        if (name.isEmpty() || password.isEmpty())
            return reply(false, "Please enter your user name and password.");
        for (Map<String, String> user : table("user")) {
            // The name may be either the user name or the email, matched without regard to case;
            // the first record that matches wins.
            if ((name.equalsIgnoreCase(user.get("username")) || name.equalsIgnoreCase(user.get("email")))
                    && password.equals(user.get("password"))) {
                Map<String, Object> out = reply(true, "You have signed in successfully.");
                // On success the profile fields sit next to message_code and message at the top
                // level of the reply.
                out.putAll(profile(r, user));
                return out;
            }
        }
        return reply(false, "The user name or password is incorrect.");
    }

    private Map<String, Object> signupContractor(Req r) {
        String required = "username email password phone_number company_name street city state_of_perform_work zip_code insurance_name license";
        // Checked in the order listed and only the first empty one is named: a blank
        // state_of_perform_work gives "Please fill in state of perform work."
        for (String key : required.split(" "))
            if (r.get(key).isEmpty())
                return reply(false, "Please fill in " + key.replace('_', ' ') + ".");
        // The only email check is for an '@'.
        if (!r.get("email").contains("@"))
            return reply(false, "Please enter a valid email address.");
        if (!r.files.containsKey("insurance_copy"))
            return reply(false, "Please attach a copy of your insurance.");
        // One pass checks both clashes, case-insensitively; the first clashing record decides
        // which message is sent.
        for (Map<String, String> user : table("user")) {
            if (r.get("username").equalsIgnoreCase(user.get("username")))
                return reply(false, "This user name is already taken.");
            if (r.get("email").equalsIgnoreCase(user.get("email")))
                return reply(false, "An account with this email address already exists.");
        }
        Map<String, String> user = new LinkedHashMap<>();
        // Stores the required fields plus optional ones, each trimmed and "" when missing.
        for (String key : (required + " ip promo_code license_no business_start_date eedate").split(" "))
            user.put(key, r.get(key));
        // Replaces the trimmed copy stored above with the password exactly as sent, matching the
        // untrimmed comparison in login.
        user.put("password", r.params.get("password"));
        user.put("user_type", "contractor");
        user.put("insurance_copy", r.files.get("insurance_copy"));
        user.put("license_copy", r.files.containsKey("license_copy") ? r.files.get("license_copy") : "");
        // New contractors start unverified and unapproved; addBid refuses bids until verification
        // is "1".
        user.put("verification", "0");
        user.put("approved", "0");
        user.put("suspended", "0");
        // Starting credits come from the signup_credits setting; if it is missing this stores "",
        // which number() reads as 0.
        user.put("credits", setting("signup_credits"));
        user.put("member_since", now());
        insert("user", user);
        return reply(true, "Your account has been created. You can sign in once it has been verified.");
    }

    private Map<String, Object> viewProfile(Req r) {
        Map<String, String> user = find("user", "userID", r.get("userID"));
        if (user == null)
            return reply(false, "User not found.");
        Map<String, Object> out = reply(true, "Profile found.");
        out.putAll(profile(r, user));
        return out;
    }

    private Map<String, Object> contractorProfile(Req r) {
        Map<String, String> user = find("user", "userID", r.get("userID"));
        // A homeowner's id is answered the same as an unknown one.
        if (user == null || !"contractor".equals(user.get("user_type")))
            return reply(false, "Contractor not found.");
        Map<String, Object> out = reply(true, "Profile found.");
        out.putAll(profile(r, user));
        List<Object> workImages = new ArrayList<>();
        for (Map<String, String> image : where("work_image", "userID", user.get("userID"))) {
            Map<String, Object> row = pick(image, "imageID userID");
            row.put("image", url(r, image.get("image")));
            workImages.add(row);
        }
        out.put("contractor_work_images", workImages);
        List<Object> reviews = new ArrayList<>();
        // Reviews are listed newest first, by insertion order.
        for (Map<String, String> review : newestFirst(where("review", "contractor_id", user.get("userID"))))
            reviews.add(pick(review, "review_id contractor_id user_id homeowner_name review rating listingID review_date"));
        out.put("reviews", reviews);
        return out;
    }

    private Map<String, Object> profile(Req r, Map<String, String> user) {
        // pick fills every listed field, so a homeowner's profile still carries company and
        // licence fields, as "".
        Map<String, Object> out = pick(user, "userID user_type ip username first_name last_name email phone_number about"
                + " verification approved suspended is_owned_home company_name street city state_of_perform_work zip_code"
                + " insurance_name insurance_no license license_no business_start_date eedate member_since");
        for (String key : "photo insurance_copy license_copy".split(" "))
            out.put(key, url(r, user.get(key)));
        List<Map<String, String>> reviews = where("review", "contractor_id", user.get("userID"));
        double sum = 0;
        for (Map<String, String> review : reviews)
            sum += Double.parseDouble(review.get("rating"));
        // One decimal in US format, so ratings 4.0 and 5.0 give "4.5"; with no reviews the field
        // is the string "false", not a number.
        out.put("average_rating", reviews.isEmpty() ? "false" : String.format(Locale.US, "%.1f", sum / reviews.size()));
        // Counts every bid record by the user, deleted ones included.
        out.put("bids_made", String.valueOf(where("bid", "bidder_ID", user.get("userID")).size()));
        return out;
    }

    private Map<String, Object> credits(Req r) {
        Map<String, String> user = find("user", "userID", r.get("userID"));
        if (user == null)
            return reply(false, "User not found.");
        Map<String, Object> out = reply(true, "Credits found.");
        out.putAll(pick(user, "userID user_type credits"));
        // Sends credits as a whole number: "12.7" becomes "12" and an unreadable value "0".
        out.put("credits", String.valueOf(number(user.get("credits"))));
        return out;
    }

    private Map<String, Object> creditPackages() {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> pack : table("package"))
            data.add(pick(pack, "cp_id number_of_credits fee_dollar_amout"));
        return list(data, "No credit packages are available.");
    }

    private Map<String, Object> buyCredits(Req r) {
        Map<String, String> user = find("user", "userID", r.get("userID"));
        if (user == null || !"contractor".equals(user.get("user_type")))
            return reply(false, "Only a contractor can buy credits.");
        Map<String, String> pack = find("package", "cp_id", r.get("cp_id"));
        // A known cp_id sets the amount from its package; otherwise the client's credits_purchased
        // is used as given.
        String bought = pack != null ? pack.get("number_of_credits") : r.get("credits_purchased");
        // Only a whole positive number passes: "0", "-5" and "2.5" are refused.
        if (!bought.matches("\\d+") || number(bought) <= 0)
            return reply(false, "Please choose how many credits to buy.");
        // No payment is taken here; the amount is added at once, so 10 held plus 25 bought stores
        // "35".
        user.put("credits", String.valueOf(number(user.get("credits")) + number(bought)));
        Map<String, Object> out = reply(true, bought + " credits have been added to your account.");
        out.put("credits", user.get("credits"));
        return out;
    }

    // ---- jobs ----

    private Map<String, Object> categories(Req r) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> category : table("category")) {
            Map<String, Object> row = pick(category, "catID category slug parentID");
            row.put("image", url(r, category.get("image")));
            data.add(row);
        }
        return list(data, "No categories found.");
    }

    private Map<String, Object> addJob(Req r) {
        Map<String, String> owner = find("user", "userID", r.get("list_uID"));
        // The poster must exist and be a homeowner; a contractor's id is refused with the same
        // message.
        if (owner == null || !"homeowner".equals(owner.get("user_type")))
            return reply(false, "Only a home owner can post a job.");
        Map<String, String> job = new LinkedHashMap<>();
        for (String key : (EDITABLE_KEYS + " latitude longitude").split(" "))
            job.put(key, PRICE_KEYS.contains(key) ? price(r.get(key)) : r.get(key));
        // Only images[N] parts count toward the limit of four.
        String problem = checkJob(job, imageParts(r).size());
        if (problem != null)
            return reply(false, problem);
        job.put("list_uID", owner.get("userID"));
        job.put("country", setting("default_country"));
        job.put("listing_status", "open");
        job.put("list_date", now());
        // Expiry is the posting time plus listing_days whole days of 86400 seconds; with no such
        // setting the job expires the moment it is posted.
        job.put("list_expires", String.valueOf(number(now()) + number(setting("listing_days")) * 86400L));
        job.put("featured", "0");
        job.put("deleted", "0");
        job.put("seen", "0");
        job.put("sold", "N");
        for (String key : "sold_price sold_bidder_id sold_date".split(" "))
            job.put(key, "");
        // The credit fee a bidder pays per bid cycle is fixed from the prices now and recomputed
        // on every edit.
        job.put("credit", fee(job));
        // insert adds the listingID to job, and addImages needs it to link the images, so this
        // order matters.
        insert("listing", job);
        addImages(r, job);
        return reply(true, "Your job has been posted.");
    }

    private Map<String, Object> editJob(Req r) {
        Map<String, String> job = find("listing", "listingID", r.get("listingID"));
        // Only the poster, matched on list_uID, may edit; any other job is answered as not found.
        if (job == null || !job.get("list_uID").equals(r.get("list_uID")))
            return reply(false, "This job was not found among your jobs.");
        // Once awarded (sold no longer "N") the job is locked.
        if (!"N".equals(job.get("sold")))
            return reply(false, "This job has been awarded and can no longer be changed.");
        // Changes go into a copy so a failed check leaves the stored job untouched.
        Map<String, String> changed = new LinkedHashMap<>(job);
        for (String key : EDITABLE_KEYS.split(" ")) {
            String value = r.get(key);
            // A field sent empty or as the text "null" keeps its old value, so an edit can change
            // but never clear a field.
            if (!value.isEmpty() && !value.equals("null"))
                changed.put(key, PRICE_KEYS.contains(key) ? price(value) : value);
        }
        // Images already attached plus the new parts must stay at four or fewer: three stored plus
        // two uploaded is refused.
        String problem = checkJob(changed, where("image", "listID", job.get("listingID")).size() + imageParts(r).size());
        if (problem != null)
            return reply(false, problem);
        job.putAll(changed);
        // The fee is recomputed after merging, since the prices may have changed.
        job.put("credit", fee(job));
        addImages(r, job);
        return reply(true, "Your job has been updated.");
    }

    /**
     * Answers the first problem found as a message, or null when the job is valid.
     */
    private String checkJob(Map<String, String> job, int images) {
        if (job.get("listing_title").isEmpty())
            return "Please enter a job title.";
        if (find("category", "catID", job.get("list_catID")) == null)
            return "Please choose a category.";
        // A start price is required: digits with an optional decimal part, so "-5", "1." and ""
        // are refused.
        if (!job.get("starting_").matches("\\d+(\\.\\d+)?"))
            return "Please enter a valid start price.";
        // These three are optional, but when given they must be plain numbers too.
        for (String key : "reserve bin bid_limit".split(" "))
            if (!job.get(key).isEmpty() && !job.get(key).matches("\\d+(\\.\\d+)?"))
                return "Please enter a valid " + (key.equals("bid_limit") ? "number of pros" : "price") + ".";
        if (images > 4)
            return "A job can have at most 4 images.";
        return null;
    }

    /** The uploaded images[N] parts in the order of N (indexes may have gaps). */
    private List<String> imageParts(Req r) {
        TreeMap<Integer, String> parts = new TreeMap<>();
        for (Map.Entry<String, String> file : r.files.entrySet())
            if (file.getKey().matches("images\\[\\d+\\]"))
                parts.put(Integer.parseInt(file.getKey().replaceAll("\\D", "")), file.getValue());
        // The TreeMap orders numerically, so images[10] comes after images[2], and gaps such as 0,
        // 2, 5 are kept in that order.
        return new ArrayList<>(parts.values());
    }

    private void addImages(Req r, Map<String, String> job) {
        for (String path : imageParts(r)) {
            Map<String, String> image = new LinkedHashMap<>();
            image.put("listID", job.get("listingID"));
            image.put("path", path);
            // The last path segment, so "/uploads/5_a.jpg" gives "5_a.jpg".
            image.put("att_file", path.substring(path.lastIndexOf('/') + 1));
            insert("image", image);
        }
    }

    private Map<String, Object> removeJobImage(Req r) {
        Map<String, String> image = find("image", "attachID", r.get("attachID"));
        // The image must also belong to the listID sent.
        if (image == null || !image.get("listID").equals(r.get("listID")))
            return reply(false, "Image not found.");
        // Only the record goes; the uploaded file stays in the folder and file() still serves it.
        table("image").remove(image);
        return reply(true, "The image has been removed.");
    }

    private Map<String, Object> searchJobs(Req r) {
        String term = r.get("search_term").toLowerCase();
        String location = r.get("location").toLowerCase();
        String category = r.get("category");
        List<Object> data = new ArrayList<>();
        // Newest first; each filter passes when its input is empty, and the term and location
        // match as lowercase substrings of any of the named fields.
        for (Map<String, String> job : newestFirst(table("listing")))
            if (isOpen(job) && contains(job, term, "listing_title listing_description")
                    && contains(job, location, "address city state postal_code country")
                    && (category.isEmpty() || category.equals(job.get("list_catID"))))
                data.add(listingRow(r, job));
        return list(data, "No record found.");
    }

    private Map<String, Object> jobsByCategory(Req r) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> job : newestFirst(where("listing", "list_catID", r.get("category_id"))))
            if (isOpen(job))
                data.add(listingRow(r, job));
        return list(data, "There are no open jobs in this category.");
    }

    private Map<String, Object> homeownerCurrentJobs(Req r) {
        List<Object> data = new ArrayList<>();
        // No isOpen filter here, so the poster also sees awarded and deleted jobs.
        for (Map<String, String> job : newestFirst(where("listing", "list_uID", r.get("userID"))))
            data.add(listingRow(r, job));
        return list(data, "You have not posted any jobs yet.");
    }

    private Map<String, Object> listingRow(Req r, Map<String, String> job) {
        Map<String, Object> row = pick(job, LISTING_KEYS);
        List<Map<String, String>> bids = bidsOn(job);
        // The current bid is the newest bid not deleted, not the highest one; with no bids it
        // shows the start price.
        row.put("current_bid", bids.isEmpty() ? job.get("starting_") : bids.get(0).get("amount"));
        // Counts bid records, so three bids by one contractor count as 3.
        row.put("number_of_bids", String.valueOf(bids.size()));
        List<Map<String, String>> images = where("image", "listID", job.get("listingID"));
        // The first image by insertion order is the job's picture.
        row.put("job_img", images.isEmpty() ? "" : url(r, images.get(0).get("path")));
        return row;
    }

    private Map<String, Object> jobDetails(Req r) {
        Map<String, String> job = find("listing", "listingID", r.get("listingID"));
        if (job == null)
            return reply(false, "Job not found.");
        Map<String, Object> out = reply(true, "Job details found.");
        out.putAll(listingRow(r, job));
        // An unknown poster gives "" through displayName.
        out.put("posted_by", displayName(find("user", "userID", job.get("list_uID"))));
        List<Object> images = new ArrayList<>();
        for (Map<String, String> image : where("image", "listID", job.get("listingID"))) {
            Map<String, Object> row = pick(image, "attachID listID att_file");
            row.put("job_img", url(r, image.get("path")));
            images.add(row);
        }
        out.put("job_images", images);
        List<Object> comments = new ArrayList<>();
        for (Map<String, String> comment : where("comment", "listID", job.get("listingID"))) {
            Map<String, String> author = find("user", "userID", comment.get("commUser"));
            Map<String, Object> row = pick(comment, "commID listID commUser comment comm_date");
            row.put("user_name", displayName(author));
            // Both name keys and both photo keys carry the same values, so either can be read.
            row.put("username", displayName(author));
            row.put("user_image", url(r, author == null ? "" : author.get("photo")));
            row.put("userphoto", row.get("user_image"));
            comments.add(row);
        }
        out.put("job_comments", comments);
        List<Object> history = new ArrayList<>();
        // Bid history is newest first and leaves out deleted bids.
        for (Map<String, String> bid : bidsOn(job))
            history.add(bidRow(r, bid));
        out.put("job_bid_history", history);
        return out;
    }

    // ---- bids ----

    private Map<String, Object> checkCounterBid(Req r) {
        Map<String, String> last = lastBid(r.get("bid_listing"), r.get("bidder_ID"));
        // On success the message field carries the bidder's current counter value ("1" to "4")
        // instead of text; deleted bids count too, since lastBid uses where.
        return reply(last != null, last == null ? "no record found" : last.get("counter"));
    }

    private Map<String, Object> addBid(Req r) {
        Map<String, String> job = find("listing", "listingID", r.get("bid_listing"));
        Map<String, String> bidder = find("user", "userID", r.get("bidder_ID"));
        String amount = price(r.get("amount"));
        // Checks run in this order and the first failure is the message sent.
        if (job == null)
            return reply(false, "Job not found.");
        if (bidder == null || !"contractor".equals(bidder.get("user_type")))
            return reply(false, "Only a contractor can bid on a job.");
        if ("1".equals(bidder.get("suspended")))
            return reply(false, "Your account is suspended, so you cannot bid.");
        if (!"1".equals(bidder.get("verification")))
            return reply(false, "Your account has not been verified yet, so you cannot bid.");
        if (!isOpen(job))
            return reply(false, "This job is no longer open for bids.");
        if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0)
            return reply(false, "Please enter a valid bid amount.");
        Set<String> bidders = new HashSet<>();
        for (Map<String, String> bid : bidsOn(job))
            bidders.add(bid.get("bidder_ID"));
        long limit = number(job.get("bid_limit"));
        // The cap counts distinct contractors with undeleted bids: with a bid_limit of 3 and three
        // bidders a fourth is refused, while those three may keep bidding; a limit of 0 or empty
        // means no cap.
        if (!bidders.contains(bidder.get("userID")) && limit > 0 && bidders.size() >= limit)
            return reply(false, "This job already has bids from " + limit + " pros, the most its owner allows.");
        Map<String, String> last = lastBid(job.get("listingID"), bidder.get("userID"));
        // A cycle is up to four bids by one contractor on one job; the first bid, and the one
        // after a fourth, starts a new cycle and pays the job's fee.
        boolean newCycle = last == null || "4".equals(last.get("counter"));
        // With a credit of 5, five bids in a row cost 5, 0, 0, 0 and 5 credits, with counters 1,
        // 2, 3, 4 and 1.
        long fee = newCycle ? number(job.get("credit")) : 0;
        if (number(bidder.get("credits")) < fee)
            return reply(false, "You don't have enough credits for this bid: it needs " + fee + ".");
        // The credits are taken before the bid is stored; nothing later in this method can fail
        // and undo it.
        bidder.put("credits", String.valueOf(number(bidder.get("credits")) - fee));
        Map<String, String> bid = new LinkedHashMap<>();
        bid.put("bid_listing", job.get("listingID"));
        bid.put("bidder_ID", bidder.get("userID"));
        bid.put("owner_ID", job.get("list_uID"));
        bid.put("amount", amount);
        // Any bid_type the client sends is stored as given; an empty one becomes "Bid".
        bid.put("bid_type", r.get("bid_type").isEmpty() ? "Bid" : r.get("bid_type"));
        bid.put("bid_date", now());
        bid.put("hire", "0");
        bid.put("reject", "0");
        bid.put("delete", "0");
        bid.put("counter", newCycle ? "1" : String.valueOf(number(last.get("counter")) + 1));
        bid.put("bid_fee", String.valueOf(fee));
        bid.put("rating_status", "");
        insert("bid", bid);
        notifyUser(job.get("list_uID"), displayName(bidder) + " bid $" + amount + " on your job \"" + job.get("listing_title") + "\".");
        return reply(true, "Your bid has been placed.");
    }

    private Map<String, Object> bidsYouMade(Req r) {
        List<Object> data = new ArrayList<>();
        Set<String> listed = new HashSet<>();
        for (Map<String, String> bid : newestFirst(where("bid", "bidder_ID", r.get("userID")))) {
            // Bids come newest first and the job id is recorded before the delete check, so only
            // the latest bid per job can appear, and a job whose latest bid was deleted is left
            // out entirely.
            if (!listed.add(bid.get("bid_listing")) || "1".equals(bid.get("delete")))
                continue;
            Map<String, String> job = find("listing", "listingID", bid.get("bid_listing"));
            Map<String, Object> row = pick(bid, "bidID bid_date amount bid_type counter reject delete hire bid_fee rating_status");
            row.putAll(pick(job, "listingID listing_title starting_ sold sold_date sold_bidder_id sold_price"));
            row.put("username", displayName(find("user", "userID", job.get("list_uID"))));
            // listingRow is built only to reuse its job picture.
            row.put("job_img", listingRow(r, job).get("job_img"));
            data.add(row);
        }
        return list(data, "You have not made any bids yet.");
    }

    private Map<String, Object> offersReceived(Req r) {
        List<Object> data = new ArrayList<>();
        // Unlike bidsYouMade, every bid not deleted is listed, several per job and per contractor
        // included.
        for (Map<String, String> bid : newestFirst(where("bid", "owner_ID", r.get("userID")))) {
            if ("1".equals(bid.get("delete")))
                continue;
            Map<String, String> job = find("listing", "listingID", bid.get("bid_listing"));
            Map<String, Object> row = pick(bid, "bidID bid_listing bidder_ID bid_date amount bid_type counter hire reject delete rating_status");
            row.putAll(pick(job, "listing_title sold sold_date sold_price sold_bidder_id"));
            row.put("username", displayName(find("user", "userID", bid.get("bidder_ID"))));
            row.put("job_img", listingRow(r, job).get("job_img"));
            data.add(row);
        }
        return list(data, "You have not received any offers yet.");
    }

    private Map<String, Object> acceptBid(Req r) {
        Map<String, String> bid = find("bid", "bidID", r.get("job_bid_id"));
        Map<String, String> job = bid == null ? null : find("listing", "listingID", bid.get("bid_listing"));
        // The bid must belong to the job and owner named, and not be deleted; contractor_id is
        // checked only when sent.
        if (job == null || !job.get("listingID").equals(r.get("job_id")) || !job.get("list_uID").equals(r.get("job_owner_id"))
                || "1".equals(bid.get("delete")) || (!r.get("contractor_id").isEmpty() && !r.get("contractor_id").equals(bid.get("bidder_ID"))))
            return reply(false, "This offer was not found among the offers on your jobs.");
        // A job can be awarded once.
        if (!"N".equals(job.get("sold")))
            return reply(false, "This job has already been awarded.");
        job.put("sold", "Y");
        job.put("sold_bidder_id", bid.get("bidder_ID"));
        job.put("sold_date", now());
        job.put("sold_price", bid.get("amount"));
        // Only the chosen bid gets hire "1"; other bids on the job are left as they were.
        job.put("listing_status", "awarded");
        bid.put("hire", "1");
        Map<String, String> contractor = find("user", "userID", bid.get("bidder_ID"));
        notifyUser(bid.get("bidder_ID"), "Your bid of $" + bid.get("amount") + " on \"" + job.get("listing_title") + "\" has been accepted.");
        return reply(true, "You have hired " + displayName(contractor) + " for \"" + job.get("listing_title") + "\".");
    }

    /** reject_bid / delete_bid: sets the bid's reject or delete flag to "1". */
    private Map<String, Object> flagBid(Req r, String flag) {
        Map<String, String> bid = find("bid", "bidID", r.get("bidID"));
        // owner_ID must match, and a deleted bid counts as not found, so deleting twice fails.
        if (bid == null || !bid.get("owner_ID").equals(r.get("owner_ID")) || "1".equals(bid.get("delete")))
            return reply(false, "This offer was not found among the offers on your jobs.");
        // An accepted bid can be neither rejected nor deleted.
        if ("1".equals(bid.get("hire")))
            return reply(false, "This offer has been accepted and can no longer be changed.");
        bid.put(flag, "1");
        Map<String, String> job = find("listing", "listingID", bid.get("bid_listing"));
        // Only a rejection tells the contractor; a delete is silent.
        if (flag.equals("reject")) {
            notifyUser(bid.get("bidder_ID"), "Your bid of $" + bid.get("amount") + " on \"" + job.get("listing_title") + "\" has been rejected.");
            return reply(true, "The offer has been rejected.");
        }
        return reply(true, "The offer has been deleted.");
    }

    private Map<String, Object> jobsAwarded(Req r) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> job : newestFirst(where("listing", "sold_bidder_id", r.get("userID")))) {
            Map<String, String> bid = null;
            // The hired bid is the last one marked hire "1"; if none is found bid stays null and
            // pick fills its fields with "".
            for (Map<String, String> candidate : where("bid", "bid_listing", job.get("listingID")))
                if ("1".equals(candidate.get("hire")))
                    bid = candidate;
            Map<String, String> owner = find("user", "userID", job.get("list_uID"));
            Map<String, Object> row = pick(bid, "bidID bid_date amount bid_type bid_fee rating_status");
            row.putAll(pick(job, "listingID listing_title address city state country postal_code starting_ sold sold_date sold_bidder_id sold_price"));
            row.putAll(pick(owner, "userID first_name last_name email"));
            row.put("username", displayName(owner));
            // The job's own phone number wins, and the owner's is used only when the job has none.
            row.put("phone_number", job.get("phone_number").isEmpty() ? owner.get("phone_number") : job.get("phone_number"));
            row.put("job_img", listingRow(r, job).get("job_img"));
            data.add(row);
        }
        return list(data, "No jobs have been awarded to you yet.");
    }

    // ---- comments, reviews, messages ----

    private Map<String, Object> addComment(Req r) {
        Map<String, String> job = find("listing", "listingID", r.get("listID"));
        Map<String, String> author = find("user", "userID", r.get("commUser"));
        if (job == null)
            return reply(false, "Job not found.");
        if (author == null)
            return reply(false, "Please sign in to comment.");
        if (r.get("comment").isEmpty())
            return reply(false, "Please write a comment.");
        Map<String, String> comment = new LinkedHashMap<>();
        comment.put("listID", job.get("listingID"));
        comment.put("commUser", author.get("userID"));
        comment.put("comment", r.get("comment"));
        comment.put("comm_date", now());
        insert("comment", comment);
        String text = displayName(author) + " commented on \"" + job.get("listing_title") + "\": " + r.get("comment");
        // Each user is told once: the author is seeded first, so a poster commenting on their own
        // job is not notified, and a contractor with several bids gets one notice.
        Set<String> told = new HashSet<>();
        told.add(author.get("userID"));
        if (told.add(job.get("list_uID")))
            notifyUser(job.get("list_uID"), text);
        // Bidders whose only bids were deleted are not told, since bidsOn skips deleted bids.
        for (Map<String, String> bid : bidsOn(job))
            if (told.add(bid.get("bidder_ID")))
                notifyUser(bid.get("bidder_ID"), text);
        return reply(true, "Your comment has been added.");
    }

    private Map<String, Object> removeComment(Req r) {
        Map<String, String> comment = find("comment", "commID", r.get("commID"));
        // listID is optional; when given, the comment must belong to that job.
        if (comment == null || (!r.get("listID").isEmpty() && !comment.get("listID").equals(r.get("listID"))))
            return reply(false, "Comment not found.");
        table("comment").remove(comment);
        return reply(true, "The comment has been removed.");
    }

    private Map<String, Object> addReview(Req r) {
        Map<String, String> job = find("listing", "listingID", r.get("listingID"));
        Map<String, String> owner = find("user", "userID", r.get("homeowner_id"));
        // contractor_id must also be non-empty: an unawarded job has sold_bidder_id "", which
        // would otherwise equal a missing contractor_id.
        if (job == null || owner == null || !job.get("list_uID").equals(owner.get("userID"))
                || !job.get("sold_bidder_id").equals(r.get("contractor_id")) || r.get("contractor_id").isEmpty())
            return reply(false, "You can only review the contractor you hired for this job.");
        double rating;
        try {
            // Text that is not a number counts as 0 and is refused below.
            rating = Double.parseDouble(r.get("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        // Ratings must be above 0 and at most 5; fractions such as 4.5 are allowed.
        if (rating <= 0 || rating > 5)
            return reply(false, "Please choose a rating.");
        if (r.get("review").isEmpty())
            return reply(false, "Please write a review.");
        Map<String, String> awarded = null;
        for (Map<String, String> bid : where("bid", "bid_listing", job.get("listingID")))
            if ("1".equals(bid.get("hire")))
                awarded = bid;
        // One review per awarded job: the hired bid's rating_status "Given" blocks a second one.
        if (awarded == null || "Given".equals(awarded.get("rating_status")))
            return reply(false, "You have already reviewed this job.");
        Map<String, String> review = new LinkedHashMap<>();
        review.put("contractor_id", r.get("contractor_id"));
        review.put("user_id", owner.get("userID"));
        review.put("homeowner_name", displayName(owner));
        review.put("review", r.get("review"));
        // Stored as a double's text, so "4" is kept as "4.0", and the notice below reads "4.0 of
        // 5".
        review.put("rating", String.valueOf(rating));
        review.put("listingID", job.get("listingID"));
        review.put("review_date", now());
        insert("review", review);
        awarded.put("rating_status", "Given");
        notifyUser(r.get("contractor_id"), displayName(owner) + " rated your work on \"" + job.get("listing_title") + "\" " + rating + " of 5.");
        return reply(true, "Thank you for your review.");
    }

    private Map<String, Object> requestRating(Req r) {
        Map<String, String> job = find("listing", "listingID", r.get("listingID"));
        // Both the contractor and the poster must match the awarded job; the empty check stops an
        // unawarded job matching a missing sold_bidder_id.
        if (job == null || !job.get("sold_bidder_id").equals(r.get("sold_bidder_id")) || r.get("sold_bidder_id").isEmpty()
                || !job.get("list_uID").equals(r.get("list_uID")))
            return reply(false, "This job was not found among your awarded jobs.");
        for (Map<String, String> bid : where("bid", "bid_listing", job.get("listingID"))) {
            if (!"1".equals(bid.get("hire")))
                continue;
            if ("Given".equals(bid.get("rating_status")))
                return reply(false, "The home owner has already rated this job.");
            // Marks the hired bid "Requested" unless a review was already given, in which case
            // nothing is sent.
            bid.put("rating_status", "Requested");
        }
        notifyUser(job.get("list_uID"), displayName(find("user", "userID", r.get("sold_bidder_id")))
                + " asks you to rate their work on \"" + job.get("listing_title") + "\".");
        return reply(true, "Your request has been sent to the home owner.");
    }

    private Map<String, Object> searchContractors(Req r) {
        String term = r.get("search_term").toLowerCase();
        String location = r.get("location").toLowerCase();
        List<Object> data = new ArrayList<>();
        for (Map<String, String> user : table("user")) {
            // Only verified contractors who are not suspended are listed; the term and location
            // match as lowercase substrings, and an empty one matches all.
            if ("contractor".equals(user.get("user_type")) && "1".equals(user.get("verification")) && !"1".equals(user.get("suspended"))
                    && contains(user, term, "company_name username first_name last_name about")
                    && contains(user, location, "street city state_of_perform_work zip_code")) {
                Map<String, Object> row = pick(user, "userID username company_name email phone_number city street zip_code state_of_perform_work");
                row.put("photo", url(r, user.get("photo")));
                data.add(row);
            }
        }
        return list(data, "No contractors found.");
    }

    private Map<String, Object> sendMessage(Req r) {
        Map<String, String> from = find("user", "userID", r.get("fromID"));
        Map<String, String> to = find("user", "userID", r.get("toID"));
        // Both users must exist; since find returns the stored record, the same id twice gives the
        // same map and is refused as a message to oneself.
        if (from == null || to == null || from == to)
            return reply(false, "The recipient was not found.");
        if (r.get("subject").isEmpty() || r.get("body").isEmpty())
            return reply(false, "Please write a subject and a message.");
        Map<String, String> message = new LinkedHashMap<>();
        message.put("fromID", from.get("userID"));
        message.put("toID", to.get("userID"));
        message.put("subject", r.get("subject"));
        message.put("body", r.get("body"));
        message.put("date", now());
        message.put("seen", "0");
        insert("message", message);
        notifyUser(to.get("userID"), "New message from " + displayName(from) + ": " + r.get("subject"));
        return reply(true, "Your message has been sent.");
    }

    private Map<String, Object> contactUs(Req r) {
        // userID and phone are optional; name, comments and an email with '@' are required.
        if (r.get("name").isEmpty() || !r.get("email_address").contains("@") || r.get("comments").isEmpty())
            return reply(false, "Please enter your name, a valid email address and your comments.");
        Map<String, String> contact = new LinkedHashMap<>();
        for (String key : "userID name email_address phone comments".split(" "))
            contact.put(key, r.get(key));
        contact.put("date", now());
        insert("contact", contact);
        return reply(true, "Thank you for contacting us. We will get back to you soon.");
    }

    private Map<String, Object> notifications(Req r) {
        List<Object> data = new ArrayList<>();
        // Newest first; reading leaves nStatus as it was.
        for (Map<String, String> note : newestFirst(where("note", "nUser", r.get("userID"))))
            data.add(pick(note, "nID nUser nText nStatus nDate"));
        // Always succeeds, even with no notes, and the list goes under message instead of data.
        Map<String, Object> out = reply(true, "");
        out.put("message", data);
        return out;
    }

    /**
     * Notices are just records in the note table that check_notifications reads back.
     */
    private void notifyUser(String userId, String text) {
        Map<String, String> note = new LinkedHashMap<>();
        note.put("nUser", userId);
        note.put("nText", text);
        note.put("nStatus", "0");
        note.put("nDate", now());
        insert("note", note);
    }

    // ---- helpers ----

    static Map<String, Object> reply(boolean ok, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("message_code", ok ? "1" : "0");
        out.put("message", message);
        return out;
    }

    /**
     * An empty list is a failure reply with emptyMessage; otherwise message is a count such as "3
     * found." and the rows are under data.
     */
    private static Map<String, Object> list(List<Object> data, String emptyMessage) {
        if (data.isEmpty())
            return reply(false, emptyMessage);
        Map<String, Object> out = reply(true, data.size() + " found.");
        out.put("data", data);
        return out;
    }

    /**
     * Each named key is always present, as "" when the record is null or lacks it, so clients
     * always get the full set of fields.
     */
    private static Map<String, Object> pick(Map<String, String> rec, String keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys.split(" "))
            out.put(key, rec == null || rec.get(key) == null ? "" : rec.get(key));
        return out;
    }

    private List<Map<String, String>> table(String name) {
        return tables.get(name);
    }

    private void insert(String name, Map<String, String> rec) {
        // Adds the id to rec itself, so callers can read the new id from their own map afterwards.
        String idKey = ID_KEYS.get(name);
        int last = lastIds.containsKey(name) ? lastIds.get(name) : 0;
        // An id is made only when the record has none: with lastIds at 3 the record gets "4".
        if (rec.get(idKey) == null)
            rec.put(idKey, String.valueOf(last + 1));
        // Only numeric ids move the counter, and never down, so setting names and fee bounds leave
        // it alone and a seed id of 10 after 3 makes the next one 11.
        if (rec.get(idKey).matches("\\d+"))
            lastIds.put(name, Math.max(last, Integer.parseInt(rec.get(idKey))));
        table(name).add(rec);
    }

    private Map<String, String> find(String name, String key, String value) {
        // The first match by insertion order; an empty value never matches, so a missing id gives
        // null.
        for (Map<String, String> rec : table(name))
            if (!value.isEmpty() && value.equals(rec.get(key)))
                return rec;
        return null;
    }

    private List<Map<String, String>> where(String name, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> rec : table(name))
            if (!value.isEmpty() && value.equals(rec.get(key)))
                out.add(rec);
        return out;
    }

    /**
     * A reversed copy, so the table itself keeps its order.
     */
    private static List<Map<String, String>> newestFirst(List<Map<String, String>> recs) {
        List<Map<String, String>> out = new ArrayList<>(recs);
        Collections.reverse(out);
        return out;
    }

    /** The bids on a job that are not deleted, newest (the current bid) first. */
    private List<Map<String, String>> bidsOn(Map<String, String> job) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> bid : newestFirst(where("bid", "bid_listing", job.get("listingID"))))
            if (!"1".equals(bid.get("delete")))
                out.add(bid);
        return out;
    }

    private Map<String, String> lastBid(String listingId, String bidderId) {
        Map<String, String> last = null;
        // The last match by insertion order, deleted bids included.
        for (Map<String, String> bid : where("bid", "bid_listing", listingId))
            if (bid.get("bidder_ID").equals(bidderId))
                last = bid;
        return last;
    }

    private Map<String, Object> bidRow(Req r, Map<String, String> bid) {
        Map<String, String> bidder = find("user", "userID", bid.get("bidder_ID"));
        Map<String, Object> row = pick(bid, "bidID bid_listing bidder_ID owner_ID amount bid_type bid_date counter hire reject delete bid_fee rating_status");
        row.put("bidder_name", displayName(bidder));
        row.put("bidder_image", url(r, bidder == null ? "" : bidder.get("photo")));
        // Same link under both photo keys.
        row.put("bidder_photo", row.get("bidder_image"));
        return row;
    }

    private static boolean isOpen(Map<String, String> job) {
        // Open means not yet awarded and not deleted; list_expires plays no part.
        return "N".equals(job.get("sold")) && !"1".equals(job.get("deleted"));
    }

    private static boolean contains(Map<String, String> rec, String needle, String keys) {
        // Callers pass needle already lowercased; an empty one matches every record.
        if (needle.isEmpty())
            return true;
        for (String key : keys.split(" "))
            if (rec.get(key) != null && rec.get(key).toLowerCase().contains(needle))
                return true;
        return false;
    }

    /** The credits a bid cycle costs: the seed's fee tier for the job's highest price. */
    private String fee(Map<String, String> job) {
        // Takes the highest of the valid prices; an empty or invalid reserve or buy-now price is
        // skipped.
        double top = 0;
        for (String key : PRICE_KEYS.split(" "))
            if (job.get(key).matches("\\d+(\\.\\d+)?"))
                top = Math.max(top, Double.parseDouble(job.get(key)));
        String credit = "0";
        long from = -1;
        // Picks the tier with the largest "from" not above that price: with tiers from 0, 500 and
        // 2000 costing 1, 3 and 5 credits, prices 300 and 800 give top 800 and a fee of "3"; with
        // no tier at or below it the fee is "0".
        for (Map<String, String> tier : table("fee"))
            if (number(tier.get("from")) <= top && number(tier.get("from")) > from) {
                from = number(tier.get("from"));
                credit = tier.get("credit");
            }
        return credit;
    }

    private String setting(String name) {
        Map<String, String> rec = find("setting", "name", name);
        // A missing setting gives "".
        return rec == null ? "" : rec.get("value");
    }

    private static String displayName(Map<String, String> user) {
        if (user == null)
            return "";
        // First and last name when either exists; a user with only first_name "Ann" gives "Ann"
        // once trimmed.
        String name = (user.get("first_name") == null ? "" : user.get("first_name") + " ")
                + (user.get("last_name") == null ? "" : user.get("last_name"));
        if (!name.trim().isEmpty())
            return name.trim();
        // Otherwise a non-empty company name, else the user name; a null user gives "".
        return user.get("company_name") != null && !user.get("company_name").isEmpty() ? user.get("company_name") : user.get("username");
    }

    private static String url(Req r, String path) {
        // Builds an https link from the request's Host and the stored path; an empty or missing
        // path gives "" rather than a link.
        return path == null || path.isEmpty() ? "" : "https://" + r.host + path;
    }

    private static String price(String value) {
        // Removes thousands commas and dollar signs: "$1,250.50" becomes "1250.50".
        return value.replace(",", "").replace("$", "").trim();
    }

    private static long number(String value) {
        try {
            // Cuts toward zero, so "12.9" gives 12 and "-3.5" gives -3; null or text that is not a
            // number gives 0.
            return value == null ? 0 : (long) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        // Dates are whole epoch seconds stored as text.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
