/*
 * Runs the request classes against the server from AppTestBase, one area per test. run starts a
 * request with a handler that stores either the response or the error code, then settles so the
 * call completes before it returns. call adds an assertion that a response arrived. login
 * registers an account if needed and stores it in LocalDataBuffer, which later requests and the
 * owner check in upload depend on. upload builds a two-item formula with masterbatches fetched by
 * CheckMasterbatchRequest and returns what the server gives back.
 */
package com.alrilia.colorformula.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrilia.colorformula.AppTestBase;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.datamodel.CommentOption;
import com.alrilia.colorformula.api.datamodel.Density;
import com.alrilia.colorformula.api.datamodel.DetailSearch;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.FormulaItem;
import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.datamodel.Role;
import com.alrilia.colorformula.api.datamodel.ServiceCarInfo;
import com.alrilia.colorformula.api.datamodel.ServiceInfo;
import com.alrilia.colorformula.api.request.CheckIsCollectedRequest;
import com.alrilia.colorformula.api.request.CheckIsPraiseRequest;
import com.alrilia.colorformula.api.request.CheckMasterbatchRequest;
import com.alrilia.colorformula.api.request.DetailSearchRequest;
import com.alrilia.colorformula.api.request.FuzzySearchRequest;
import com.alrilia.colorformula.api.request.GetBrandsRequest;
import com.alrilia.colorformula.api.request.GetColorInfoRequest;
import com.alrilia.colorformula.api.request.GetCommentByIdRequest;
import com.alrilia.colorformula.api.request.GetDensityRequest;
import com.alrilia.colorformula.api.request.GetModelsRequest;
import com.alrilia.colorformula.api.request.GetPaintBrandRequest;
import com.alrilia.colorformula.api.request.GetVendorsRequest;
import com.alrilia.colorformula.api.request.GetYearsRequest;
import com.alrilia.colorformula.api.request.ImageFormulaTransmitRequest;
import com.alrilia.colorformula.api.request.ImageFormulaUploadRequest;
import com.alrilia.colorformula.api.request.LikeFormulaRequest;
import com.alrilia.colorformula.api.request.LoginRequest;
import com.alrilia.colorformula.api.request.MyCollectionDataRequest;
import com.alrilia.colorformula.api.request.MyImageRequest;
import com.alrilia.colorformula.api.request.MyPraiseDataRequest;
import com.alrilia.colorformula.api.request.PraiseFormulaRequest;
import com.alrilia.colorformula.api.request.RegisterRequest;
import com.alrilia.colorformula.api.request.SubmitCommentRequest;
import com.alrilia.colorformula.api.request.UploadFormulaRequest;
import com.alrilia.colorformula.api.request.UploadImageRequest;
import com.alrilia.colorformula.api.response.APIResponse;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.net.HttpRequest;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The first commit's request classes against the stand-in server, one area per test. */
public class ServerRoundTripTest extends AppTestBase {

	@Test
	public void registerThenLoginAndWrongPasswordGives101() throws Exception {
		// The account carries a nested role, service site and car list, and the server must store
		// all of it.
		Account a = new Account();
		a.setAccount("tester");
		a.setPassword("secret");
		a.setName("张三");
		a.setGender(Account.Gender.MALE);
		a.setCellphone("13800000000");
		Role role = new Role();
		role.setId(3);
		role.setName("维修站");
		a.setRole(role);
		ServiceInfo site = new ServiceInfo();
		site.setSiteName("一号店");
		ServiceCarInfo car = new ServiceCarInfo();
		car.setBrandName("大众");
		site.setServiceCarInfos(new ArrayList<ServiceCarInfo>(List.of(car)));
		a.setServiceInfos(new ArrayList<ServiceInfo>(List.of(site)));
		long id = call(new RegisterRequest(a)).getAccount().getId();
		// The server keeps the nested array structure, site first and then car.
		assertEquals("大众", server.user("tester").getJSONArray("serviceInfos").getJSONObject(0)
				.getJSONArray("serviceCarInfos").getJSONObject(0).getString("brandName"));

		Account in = call(new LoginRequest("tester", "secret")).getAccount();
		assertEquals(id, in.getId());
		assertEquals("张三", in.getName());
		assertEquals("维修站", in.getRole().getName());
		assertEquals(Account.Gender.MALE, in.getGender());
		assertEquals("13800000000", in.getCellphone());
		// A wrong password produces no response. handleError receives code 101, which run returns
		// in place of a response.
		assertEquals(101L, run(new LoginRequest("tester", "wrong")));
	}

	@Test
	public void dropDownListsFollowBrandVendorModel() throws Exception {
		// Each list is requested with the key of the entry chosen from the one before: brand, then
		// vendor, then model, then years and colour info.
		DropDownListContent first = call(new GetBrandsRequest()).getBrands().get(0);
		assertEquals("大众", first.getValue());
		String brand = first.getKey();
		DropDownListContent vendor = call(new GetVendorsRequest(brand)).getVendors().get(0);
		assertEquals("上汽大众", vendor.getValue());
		DropDownListContent model = call(new GetModelsRequest(brand, vendor.getKey())).getModels().get(0);
		assertEquals("帕萨特", model.getValue());
		assertEquals("[2012, 2013, 2014]", values(call(new GetYearsRequest(model.getKey())).getYears()).toString());
		assertEquals("B4", call(new GetColorInfoRequest(model.getKey())).getColorInfos().get(0).getNumber());
		// An empty vendor key returns every seeded paint brand. A real vendor key narrows the
		// list.
		assertEquals(server.seed.getJSONArray("paintBrands").length(),
				call(new GetPaintBrandRequest("")).getPaintBrands().size());
		assertEquals("金狮", call(new GetPaintBrandRequest(vendor.getKey())).getPaintBrands().get(0).getValue());
	}

	@Test
	public void densitiesOfEveryAskedMasterbatchComeBack() throws Exception {
		List<Density> got = call(new GetDensityRequest(new ArrayList<Long>(List.of(101L, 103L)))).getDensities();
		List<String> out = new ArrayList<String>();
		for (Density d : got) {
			out.add(d.getMasterbatchId() + ":" + d.getDensity() + "@" + d.getTemperature());
		}
		// Both masterbatches come back in request order, with two densities for 101 and one for
		// 103.
		assertEquals("[101:1.85@20, 101:1.83@30, 103:1.1@20]", out.toString());
	}

	@Test
	public void uploadedFormulaIsFoundByKeywordAndDetailWithPaging() throws Exception {
		Long owner = login("owner");
		Formula up = null;
		// Eleven identical uploads, plus the black one, give 12 formulas for this model.
		for (int i = 0; i < 11; i++) {
			up = upload(owner, "糖果白", "B4");
		}
		assertEquals(2, up.getItems().size());
		assertEquals(2, up.getItems().get(0).getMasterbatch().getDensities().size());
		Formula black = upload(owner, "深黑珍珠", "2T");

		// With a page size of 10, 12 matches give 10 on page 1 and 2 on page 2.
		assertEquals(10, call(new FuzzySearchRequest("帕萨特", null, 1)).getSearchResult().getFormulas().size());
		assertEquals(2, call(new FuzzySearchRequest("帕萨特", "created", 2)).getSearchResult().getFormulas().size());
		// The keyword also matches the colour name, and only the black formula has this one.
		assertEquals(black.getId(), call(new FuzzySearchRequest("深黑", null, 1)).getSearchResult().getFormulas().get(0).getId());

		DetailSearch s = new DetailSearch();
		s.setCarBrand("大众");
		s.setCarModel("帕萨特");
		s.setYear("2012");
		s.setColorNumber("B4");
		s.setSort("created");
		// Sorted by creation, the last upload comes first. The 11 matching formulas leave 1 for
		// page 2.
		assertEquals(up.getId(), call(new DetailSearchRequest(s, 1)).getSearchResult().getFormulas().get(0).getId());
		assertEquals(1, call(new DetailSearchRequest(s, 2)).getSearchResult().getFormulas().size());
		s.setColorNumber("2T");
		assertEquals("深黑珍珠", call(new DetailSearchRequest(s, 1)).getSearchResult().getFormulas().get(0).getColorName());
	}

	@Test
	public void collectPraiseAndCommentOnAFormula() throws Exception {
		long fid = upload(login("owner"), "糖果白", "B4").getId();
		Long me = login("fan");
		// LikeFormulaRequest collects the formula. Its result, the collected check and the
		// collection list all refer to the same formula id.
		assertEquals(fid, call(new LikeFormulaRequest(me, fid)).getResult().getLong("formulaId"));
		assertTrue(call(new CheckIsCollectedRequest(me, fid)).getResult());
		assertEquals(fid, call(new MyCollectionDataRequest(me, 1)).getSearchResult().getSummarys().get(0).getFormulaId());
		assertEquals(me.longValue(), call(new PraiseFormulaRequest(me, fid)).getResult().getLong("userId"));
		assertTrue(call(new CheckIsPraiseRequest(me, fid)).getResult());
		assertEquals(fid, call(new MyPraiseDataRequest(me, 1)).getSearchResult().getSummarys().get(0).getFormulaId());

		Comment c = new Comment();
		c.setContent("颜色很准");
		c.setUserId(me);
		CommentOption option = new CommentOption();
		option.setId(1);
		option.setName("完全一致");
		c.setCommentOption(option);
		c.setImage(new byte[] {1, 2, 3});
		// The first submission returns something other than "false". Repeating the identical
		// submission returns "false".
		assertTrue(!"false".equals(call(new SubmitCommentRequest(fid, c)).getString()));
		assertEquals("false", call(new SubmitCommentRequest(fid, c)).getString());
		Comment back = call(new GetCommentByIdRequest(fid)).getComments().get(0);
		assertEquals("颜色很准", back.getContent());
		assertEquals("完全一致", back.getCommentOption().getName());
		// The comment's image bytes are stored on the server under the image name the comment
		// reports.
		assertArrayEquals(new byte[] {1, 2, 3}, server.files.get(back.getImageName()));
	}

	@Test
	public void uploadImageAndImageFormulaThenListThem() throws Exception {
		Long me = login("painter");
		File file = File.createTempFile("pic", ".jpg");
		Files.write(file.toPath(), new byte[] {9, 8, 7});
		// UploadImageRequest returns the name the bytes were stored under.
		String image = call(new UploadImageRequest("jpg", file)).getFileName();
		assertArrayEquals(new byte[] {9, 8, 7}, server.files.get(image));

		String name = call(new ImageFormulaUploadRequest("jpg", file)).getFileName();
		ImageFormula img = new ImageFormula();
		img.setCarBrand("大众");
		img.setCarModel("帕萨特");
		img.setImageName(name);
		// The image formula sets no user id, yet it is listed for the account logged in by
		// login().
		long id = call(new ImageFormulaTransmitRequest(img)).getFormula().getFormulaId();
		assertEquals(id, call(new MyImageRequest(me, 1)).getSearchResult().getSummarys().get(0).getFormulaId());
		assertEquals("帕萨特", call(new MyImageRequest(me, 1)).getSearchResult().getSummarys().get(0).getCarModel());
		// The stored image is fetched back as a raw stream by its file name.
		assertArrayEquals(new byte[] {9, 8, 7}, new HttpRequest(
				"http://api.service.example/ownapi/imageformula?fileName=" + name).getStream().readAllBytes());
	}

	/** Registers the account on the server if new and makes it the logged-in one; gives its id. */
	private Long login(String account) throws Exception {
		// An account that already exists must have the password "pw", because the login below uses
		// it.
		JSONObject u = server.user(account);
		if (u == null) {
			u = server.register(new JSONObject().put("account", account).put("password", "pw"));
		}
		// Storing the account makes it the logged-in one, which the owner assertion in upload
		// relies on.
		LocalDataBuffer.getInstance().setAccount(call(new LoginRequest(account, "pw")).getAccount());
		return u.getLong("id");
	}

	/** Uploads a 600:200 white and black formula for a Passat 2012, its masterbatches as the server checks them. */
	private Formula upload(Long owner, String color, String number) throws Exception {
		Formula f = new Formula();
		f.setType(Formula.Type.NORMAL);
		f.setCarBrand("大众");
		f.setCarVendor("上汽大众");
		f.setCarModel("帕萨特");
		f.setYear(2012);
		f.setPaintBrand("金狮");
		f.setColorName(color);
		f.setColorNumber(number);
		// The dosages are 600 and 200, 800 in all. Each masterbatch is looked up with the second
		// argument "1".
		for (String mb : new String[] {"W01", "B01"}) {
			FormulaItem item = new FormulaItem();
			item.setMasterbatch(call(new CheckMasterbatchRequest(mb, "1")).getMasterbatch());
			item.setDosage(mb.equals("W01") ? 600 : 200);
			f.addItem(item);
		}
		Formula back = call(new UploadFormulaRequest(f)).getFormula();
		// The returned formula belongs to the account logged in before the upload.
		assertEquals(owner.longValue(), back.getUserId());
		return back;
	}

	private static List<String> values(List<DropDownListContent> list) {
		List<String> out = new ArrayList<String>();
		for (DropDownListContent c : list) {
			out.add(c.getValue());
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private <R extends APIResponse> R call(CallAPI<R> request) {
		// An error code returned by run fails the assertion, and its value appears in the message.
		Object got = run(request);
		assertTrue("error " + got, got instanceof APIResponse);
		return (R) got;
	}

	/** Starts the request and lets it finish; gives the response, or the error code handed to handleError. */
	private <R extends APIResponse> Object run(CallAPI<R> request) {
		// A one-element array lets the anonymous handler hand back its result. If neither callback
		// fires, null is returned.
		final Object[] got = new Object[1];
		request.start(new APIResponseHandler<R>() {
			@Override
			public void handleResponse(R response) {
				got[0] = response;
			}

			@Override
			public void handleError(Long errorCode, String errorMessage) {
				got[0] = errorCode;
			}
		});
		// settle lets the request and its callback finish before the result is read.
		settle();
		return got[0];
	}
}
