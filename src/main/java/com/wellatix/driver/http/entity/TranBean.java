/*
 * Holds a three-level data graph: TranBean wraps one Result, Result holds fifteen String values
 * plus a Confidence, and Confidence holds a Double under each of those fifteen names. Data is
 * reached only downward by reference, so a reader calls getResult, then a Result getter, and for
 * the matching score getConfidence and the getter of the same name, checking each step for null
 * since every field starts as null. All three classes implement Serializable, which Java
 * serialization needs for every object in the graph. The toString methods cascade from TranBean
 * into Result, but Confidence has no toString of its own.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class TranBean implements Serializable {

    /**
     * The only state of the wrapper; until setResult is called, getResult returns null and
     * toString prints result=null.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Stores the reference, not a copy, so later changes made through that Result show through
     * this wrapper too.
     */
    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Concatenation calls Result.toString, so the whole Result text appears inside
        // TranBean{...}, or the word null when no Result is set.
        return "TranBean{" +
                "result=" + result +
                '}';
    }

    /**
     * Static nested, so it can be created as new TranBean.Result() without an enclosing TranBean;
     * it must be Serializable because serializing a TranBean also writes this object and fails
     * with NotSerializableException otherwise.
     */
    public static class Result implements Serializable {

        /**
         * Every text value is a String, the dates and the capacity included, so nothing here
         * parses or checks a format; each value is returned exactly as it was set.
         */
        private String maximum_capacity;
        private String owner_name;
        private String expiry_date;
        private String assessed_technical_level;
        /**
         * Holds a score for each text value of this Result under the same field name; for example
         * the score for vehicle_number is read with getConfidence().getVehicle_number().
         */
        private Confidence confidence;
        private String vehicle_type;
        private String owner_address;
        /**
         * Kept apart from vehicle_number, and each of the two has its own score in Confidence.
         */
        private String license_number;
        private String business_scope;
        private String issue_date;
        private String vehicle_number;
        private String issuing_authority;
        private String business_certificate;
        private String vehicle_size;
        private String review_expiry_date;
        private String economic_type;

        public String getMaximum_capacity() {
            return maximum_capacity;
        }

        public void setMaximum_capacity(String maximum_capacity) {
            this.maximum_capacity = maximum_capacity;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public String getExpiry_date() {
            return expiry_date;
        }

        public void setExpiry_date(String expiry_date) {
            this.expiry_date = expiry_date;
        }

        public String getAssessed_technical_level() {
            return assessed_technical_level;
        }

        public void setAssessed_technical_level(String assessed_technical_level) {
            this.assessed_technical_level = assessed_technical_level;
        }

        /**
         * Returns null when no Confidence was set, so chaining a score getter on it needs a null
         * check first.
         */
        public Confidence getConfidence() {
            return confidence;
        }

        /**
         * Stores the reference as given, so a Confidence shared by two Results changes for both.
         */
        public void setConfidence(Confidence confidence) {
            this.confidence = confidence;
        }

        public String getVehicle_type() {
            return vehicle_type;
        }

        public void setVehicle_type(String vehicle_type) {
            this.vehicle_type = vehicle_type;
        }

        public String getOwner_address() {
            return owner_address;
        }

        public void setOwner_address(String owner_address) {
            this.owner_address = owner_address;
        }

        public String getLicense_number() {
            return license_number;
        }

        public void setLicense_number(String license_number) {
            this.license_number = license_number;
        }

        public String getBusiness_scope() {
            return business_scope;
        }

        public void setBusiness_scope(String business_scope) {
            this.business_scope = business_scope;
        }

        public String getIssue_date() {
            return issue_date;
        }

        public void setIssue_date(String issue_date) {
            this.issue_date = issue_date;
        }

        public String getVehicle_number() {
            return vehicle_number;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public String getIssuing_authority() {
            return issuing_authority;
        }

        public void setIssuing_authority(String issuing_authority) {
            this.issuing_authority = issuing_authority;
        }

        public String getBusiness_certificate() {
            return business_certificate;
        }

        public void setBusiness_certificate(String business_certificate) {
            this.business_certificate = business_certificate;
        }

        public String getVehicle_size() {
            return vehicle_size;
        }

        public void setVehicle_size(String vehicle_size) {
            this.vehicle_size = vehicle_size;
        }

        public String getReview_expiry_date() {
            return review_expiry_date;
        }

        public void setReview_expiry_date(String review_expiry_date) {
            this.review_expiry_date = review_expiry_date;
        }

        public String getEconomic_type() {
            return economic_type;
        }

        public void setEconomic_type(String economic_type) {
            this.economic_type = economic_type;
        }

        @Override
        public String toString() {
            // Prints each String in single quotes but confidence without quotes; since Confidence
            // does not override toString, that part is the default Object text of class name, @
            // and hash code, or null when unset.
            return "Result{" +
                    "maximum_capacity='" + maximum_capacity + '\'' +
                    ", owner_name='" + owner_name + '\'' +
                    ", expiry_date='" + expiry_date + '\'' +
                    ", assessed_technical_level='" + assessed_technical_level + '\'' +
                    ", confidence=" + confidence +
                    ", vehicle_type='" + vehicle_type + '\'' +
                    ", owner_address='" + owner_address + '\'' +
                    ", license_number='" + license_number + '\'' +
                    ", business_scope='" + business_scope + '\'' +
                    ", issue_date='" + issue_date + '\'' +
                    ", vehicle_number='" + vehicle_number + '\'' +
                    ", issuing_authority='" + issuing_authority + '\'' +
                    ", business_certificate='" + business_certificate + '\'' +
                    ", vehicle_size='" + vehicle_size + '\'' +
                    ", review_expiry_date='" + review_expiry_date + '\'' +
                    ", economic_type='" + economic_type + '\'' +
                    '}';
        }

        /**
         * Static nested and Serializable for the same reasons as Result; every field is a boxed
         * Double, so a score that was never set is null and stays distinct from a score of 0.0.
         */
        public static class Confidence implements Serializable {

            /**
             * Each Double here pairs by name with the String of the same name in Result; nothing
             * checks a range, so any Double, negative values and NaN included, is stored.
             */
            private Double maximum_capacity;
            private Double owner_name;
            private Double expiry_date;
            private Double assessed_technical_level;
            private Double vehicle_type;
            private Double owner_address;
            private Double license_number;
            private Double business_scope;
            private Double issue_date;
            private Double vehicle_number;
            private Double issuing_authority;
            private Double business_certificate;
            private Double vehicle_size;
            private Double review_expiry_date;
            private Double economic_type;

            /**
             * Returns the boxed value; assigning it to a double when it is null throws
             * NullPointerException.
             */
            public Double getMaximum_capacity() {
                return maximum_capacity;
            }

            public void setMaximum_capacity(Double maximum_capacity) {
                this.maximum_capacity = maximum_capacity;
            }

            public Double getOwner_name() {
                return owner_name;
            }

            public void setOwner_name(Double owner_name) {
                this.owner_name = owner_name;
            }

            public Double getExpiry_date() {
                return expiry_date;
            }

            public void setExpiry_date(Double expiry_date) {
                this.expiry_date = expiry_date;
            }

            public Double getAssessed_technical_level() {
                return assessed_technical_level;
            }

            public void setAssessed_technical_level(Double assessed_technical_level) {
                this.assessed_technical_level = assessed_technical_level;
            }

            public Double getVehicle_type() {
                return vehicle_type;
            }

            public void setVehicle_type(Double vehicle_type) {
                this.vehicle_type = vehicle_type;
            }

            public Double getOwner_address() {
                return owner_address;
            }

            public void setOwner_address(Double owner_address) {
                this.owner_address = owner_address;
            }

            public Double getLicense_number() {
                return license_number;
            }

            public void setLicense_number(Double license_number) {
                this.license_number = license_number;
            }

            public Double getBusiness_scope() {
                return business_scope;
            }

            public void setBusiness_scope(Double business_scope) {
                this.business_scope = business_scope;
            }

            public Double getIssue_date() {
                return issue_date;
            }

            public void setIssue_date(Double issue_date) {
                this.issue_date = issue_date;
            }

            public Double getVehicle_number() {
                return vehicle_number;
            }

            public void setVehicle_number(Double vehicle_number) {
                this.vehicle_number = vehicle_number;
            }

            public Double getIssuing_authority() {
                return issuing_authority;
            }

            public void setIssuing_authority(Double issuing_authority) {
                this.issuing_authority = issuing_authority;
            }

            public Double getBusiness_certificate() {
                return business_certificate;
            }

            public void setBusiness_certificate(Double business_certificate) {
                this.business_certificate = business_certificate;
            }

            public Double getVehicle_size() {
                return vehicle_size;
            }

            public void setVehicle_size(Double vehicle_size) {
                this.vehicle_size = vehicle_size;
            }

            public Double getReview_expiry_date() {
                return review_expiry_date;
            }

            public void setReview_expiry_date(Double review_expiry_date) {
                this.review_expiry_date = review_expiry_date;
            }

            public Double getEconomic_type() {
                return economic_type;
            }

            /**
             * Like every setter in Confidence, stores the boxed reference as given, with null
             * allowed.
             */
            public void setEconomic_type(Double economic_type) {
                this.economic_type = economic_type;
            }
        }
    }
}
