// The pages as the app calls them: loaded with their scripts from the built assets (target/assets,
// made by build/android.sh), with a recording Mob in place of the app's bridge.
const test = require('node:test');
const assert = require('node:assert');
const path = require('node:path');
const { JSDOM } = require('jsdom');

const assets = path.join(__dirname, '../../../target/assets');

async function open(page) {
  const calls = [];
  const dom = await JSDOM.fromFile(path.join(assets, page), {
    runScripts: 'dangerously',
    resources: 'usable',
    beforeParse(window) {
      window.Mob = {
        doAddButton: (json) => calls.push(['doAddButton', JSON.parse(json)]),
        testStep: () => calls.push(['testStep']),
        showUp: () => calls.push(['showUp']),
      };
    },
  });
  await new Promise((resolve) => dom.window.addEventListener('load', resolve));
  return { window: dom.window, calls };
}

// What ArticleFragment.updateArticleView sends.
function myCall3(page, input, params) {
  page.calls.length = 0;
  const p = Object.assign({ myload: 0, tabindex: 0, optName: '', solvarindex: 0, solvars: [],
    xmin: -10, xmax: 10, ymin: -10, ymax: 10, estr0: '', estr1: '', estr2: '', estr3: '',
    etab: '', mywidth: 380, ispur: 0, myc: 0, isex: 0 }, params);
  page.window.myCall3(JSON.stringify([input, p.optName, p]));
  const answer = page.calls.find((c) => c[0] === 'doAddButton');
  return { answer: answer && answer[1], result: page.window.document.getElementById('result') };
}

test('bob0.html shows the input as math, unreadable input as typed, and nothing for empty input', async () => {
  const page = await open('bob0.html');
  const preview = page.window.document.getElementById('preview');
  page.window.myCall0('x^2+1');
  assert.ok(preview.querySelector('.katex'));
  page.window.myCall0('2x)');
  assert.strictEqual(preview.textContent, '2x)');
  page.window.myCall0('');
  assert.strictEqual(preview.innerHTML, '');
});

test('bob.html works out each option for the inputs that fit it', async (t) => {
  const page = await open('bob.html');
  const text = (r) => r.result.textContent.replace(/\s+/g, ' ');

  await t.test('sol', () => {
    const r = myCall3(page, 'x^2-5x+6=0', {});
    assert.deepStrictEqual(r.answer, { tabs: ['sol', 'step'], maintab: 'sol', solvars: ['x'], etab: '' });
    assert.match(text(r), /x=2.*x=3/);
  });
  await t.test('step', () => {
    const r = myCall3(page, '2x+3=13', { optName: 'step', myc: 8 });
    assert.match(text(r), /Subtract from both sides/);
    assert.match(text(r), /x=5/);
    assert.deepStrictEqual(page.calls.map((c) => c[0]), ['testStep', 'doAddButton']);
  });
  await t.test('solvar', () => {
    const r = myCall3(page, '3x+2y=12', { solvarindex: 1 });
    assert.deepStrictEqual(r.answer.tabs, ['solvar']);
    assert.deepStrictEqual(r.answer.solvars, ['x', 'y']);
    assert.match(text(r), /y=−3x2\+6/);
  });
  await t.test('simp and factor', () => {
    let r = myCall3(page, '(x+3)^2', {});
    assert.deepStrictEqual(r.answer.tabs, ['simp', 'factor', 'step', 'eval']);
    assert.match(text(r), /x2\+6x\+9/);
    r = myCall3(page, 'x^2+2x+1', { optName: 'factor' });
    assert.match(text(r), /\(x\+1\)2/);
  });
  await t.test('eval', () => {
    const r = myCall3(page, 'x^2+y', { optName: 'eval', estr0: '3', estr1: '1' });
    assert.deepStrictEqual(r.answer.solvars, ['x', 'y']);
    assert.match(text(r), /^10/);
  });
  await t.test('graph', () => {
    const r = myCall3(page, 'y=2x^2+1, (3,4), x=2', { xmin: -5, xmax: 5, mywidth: 400 });
    assert.deepStrictEqual(r.answer, { tabs: ['graph'], maintab: 'graph', solvars: [], etab: '' });
    const svg = r.result.querySelector('svg');
    assert.strictEqual(svg.getAttribute('width'), '400');
    assert.strictEqual(svg.querySelectorAll('path.curve').length, 2);
    assert.strictEqual(svg.querySelectorAll('circle').length, 1);
    // (3,4) in the window -5..5 x -10..10 of 400 x 320
    assert.strictEqual(svg.querySelector('circle').getAttribute('cx'), '320');
    assert.strictEqual(svg.querySelector('circle').getAttribute('cy'), '96');
  });
});

test('bob.html answers unreadable input with etab "error"', async () => {
  const page = await open('bob.html');
  const r = myCall3(page, '2x+)', {});
  assert.deepStrictEqual(r.answer, { tabs: [], maintab: '', solvars: [], etab: 'error' });
  assert.match(r.result.textContent, /2x\+\)/);
});

test('bob.html shows the upgrade prompt past the daily step limit, unless paid or an example', async () => {
  const page = await open('bob.html');
  let r = myCall3(page, '2x+3=13', { optName: 'step', myc: 48 });
  assert.doesNotMatch(r.result.textContent, /Step 1/);
  assert.match(r.result.textContent, /Upgrade/);
  assert.ok(page.calls.some((c) => c[0] === 'testStep'));
  r.result.querySelector('#upgrade').click();
  assert.ok(page.calls.some((c) => c[0] === 'showUp'));
  for (const paid of [{ ispur: 1 }, { isex: 1 }]) {
    r = myCall3(page, '2x+3=13', Object.assign({ optName: 'step', myc: 48 }, paid));
    assert.match(r.result.textContent, /Step 1/);
    assert.ok(!page.calls.some((c) => c[0] === 'testStep'));
  }
});
