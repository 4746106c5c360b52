package unnamed;

public class DetailResponse extends BaseJsonResponse {
	
	/**
	 * Detail data is read from the detailresponse key. Status fields come from BaseJsonResponse.
	 */
	@JsonKey(name = "detailresponse")
	public DetailInfo detail;

}
