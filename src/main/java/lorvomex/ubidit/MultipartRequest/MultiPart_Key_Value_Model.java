/*
 * Groups the parts of a multipart request: a target URL, a map of plain string parameters and a
 * map of file parameters, all keyed by part name. The fields are public, so callers may set them
 * directly or through the setters.
 */
package lorvomex.ubidit.MultipartRequest;

import java.util.Map;

public class MultiPart_Key_Value_Model {

	public String url;
	// Map of string parameters
	public Map<String, String> Stringparams;
	// Map of File parameters
	public Map<String, String> Fileparams;

	public String getUrl() {
		return url;
	}

	public Map<String, String> getStringparams() {
		return Stringparams;
	}

	public Map<String, String> getFileparams() {
		return Fileparams;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public void setStringparams(Map<String, String> stringparams) {
		Stringparams = stringparams;
	}

	public void setFileparams(Map<String, String> fileparams) {
		Fileparams = fileparams;
	}

}
